/*
 * Mirrors the visibility hint set on this fragment into visible and calls loadData each time it
 * becomes visible; subclasses can override onVisible or onHidden to change that.
 */
package cn.zallenia.jj.fragment;

public abstract class LazyFragment extends BaseFragment {
    protected boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onHidden();
        }
    }

    protected void onVisible() {
        loadData();
    }

    protected void onHidden() {

    }

    protected abstract void loadData();
}
