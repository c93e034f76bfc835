/*
 * Supplies the five pages of a team screen and keeps the owning TeamFragment's refresh listeners
 * in step with the pages that exist. Each page the pager instantiates is registered with
 * teamFragment, and each page it destroys is unregistered. Every page fragment must therefore
 * implement RefreshListener.
 */
package cn.zallenia.jj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.zallenia.jj.fragment.BaseFragment;
import cn.zallenia.jj.fragment.DynamicFragment;
import cn.zallenia.jj.fragment.MemberFragment;
import cn.zallenia.jj.fragment.TagLibFragment;
import cn.zallenia.jj.fragment.TeamFragment;
import cn.zallenia.jj.fragment.TeamMoreFragment;
import cn.zallenia.jj.fragment.VideoFragment;
import cn.zallenia.jj.listener.RefreshListener;

public class TeamPagerAdapter extends FragmentPagerAdapter {
    private final TeamFragment teamFragment;
    String[] titles;
    public TeamPagerAdapter(FragmentManager fm,TeamFragment teamFragment,String[] titles) {
        super(fm);
        this.titles =titles;
        this.teamFragment = teamFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment that already exists instead of calling getItem.
        // Registration happens on each instantiation either way.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // This cast fails unless the page fragment implements RefreshListener.
        teamFragment.addRefreshListener((RefreshListener) fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 4 return null. getCount keeps the pager within that range.
        BaseFragment fragment =null;
        switch (position){
            case 0:
                fragment = DynamicFragment.newInstance("","");
                break;
            case 1:
                fragment = MemberFragment.newInstance("","");
                break;
            case 2:
                fragment = VideoFragment.newInstance("","");
                break;
            case 3:
                fragment = TagLibFragment.newInstance("","");
                break;
            case 4:
                fragment = TeamMoreFragment.newInstance("","");
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles is non-empty it must hold an entry for every page index, or titles[position]
        // will throw.
        if(titles!=null&&titles.length>0)
            return titles[position];
        else
            return super.getPageTitle(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Unregisters the page before the base class detaches it, which mirrors the registration
        // in instantiateItem.
        teamFragment.removeRefreshListener((RefreshListener)object);
        super.destroyItem(container, position, object);
    }
}
