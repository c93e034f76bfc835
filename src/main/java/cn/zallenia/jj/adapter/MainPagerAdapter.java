/*
 * Supplies the two pages of the main pager. Page 0 is the team page when hasTeam is true and the
 * no-team page otherwise, and page 1 is the me page. hasTeam is only set by the constructor. The
 * fragments map follows the pages currently attached: instantiateItem adds each one and
 * destroyItem removes it.
 */
package cn.zallenia.jj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import cn.zallenia.jj.fragment.BaseFragment;
import cn.zallenia.jj.fragment.MeFragment;
import cn.zallenia.jj.fragment.NoTeamFragment;
import cn.zallenia.jj.fragment.TeamFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Live fragments keyed by page position; a position is absent once its page has been
     * destroyed.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();

    private boolean hasTeam = false;

    public MainPagerAdapter(FragmentManager fm, boolean hasTeam) {
        super(fm);
        this.hasTeam = hasTeam;
    }

    /**
     * It is recorded here rather than in getItem. FragmentStatePagerAdapter can return a fragment
     * it already holds without calling getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the base class destroys the page, so the map never holds a
        // fragment the pager has let go.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 would return null, but getCount keeps the pager to those
        // two.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                if (hasTeam) {
                    fragment = TeamFragment.newInstance("", "");
                } else {
                    fragment = NoTeamFragment.newInstance("", "");
                }
                break;
            case 1:
                fragment = MeFragment.newInstance("", "");
                break;
        }
        return fragment;
    }
}
