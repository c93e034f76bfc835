/*
 * Reports each resume and pause, with the host activity, to the Umeng MobclickAgent analytics
 * library.
 */
package cn.zallenia.jj.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(getActivity());
	}
}
