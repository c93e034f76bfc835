/*
 * Base for list screens that connects a RecyclerView, an empty-state text and a pull-to-refresh
 * frame found in the subclass layout. Subclasses call setupRecyclerView after setContentView. A
 * pull-down gesture calls setLoadType(0) and a pull-up gesture calls setLoadType(1), and
 * loadFinish stops the indicator once loading ends. canRefresh and canLoadMore switch each gesture
 * off independently.
 */
package cn.zallenia.jj.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.util.RecyclerViewUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

public abstract class BaseListActivity extends BaseActivity {

    /**
     * 0 means refresh and 1 means load more; the pull handler sets it through setLoadType.
     */
    protected int loadType;
    protected boolean canLoadMore = true;
    protected boolean canRefresh = true;
    protected PtrClassicFrameLayout ptrFrame;
    protected RecyclerView recyclerView;
    protected TextView noDataText;

    protected void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    protected void setupRecyclerView(RecyclerView.Adapter adapter) {
        setupRecyclerView(adapter, null);
    }

    /**
     * A RuntimeException is thrown if rcv or no_data_tv is missing from the layout. A null
     * layoutManager falls back to a vertical LinearLayoutManager.
     */
    protected void setupRecyclerView(final RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        noDataText = (TextView) findViewById(R.id.no_data_tv);

        if (recyclerView == null || noDataText == null) {
            throw new RuntimeException("mRcv或mNodata_lay为空");
        }
        if (layoutManager == null)
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        else
            recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_lay);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setLoadType(0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // With refresh disabled, this returns false before any list state is checked.
                if (!canRefresh) {
                    return canRefresh;
                }
                // An empty list can always be refreshed
                if (adapter.getItemCount() == 0 || (recyclerView.getVisibility() == View.GONE && noDataText.getVisibility() == View.VISIBLE)) {
                    return true;

                }
                // With items present, refresh is allowed only when the list is scrolled to its top
                // and the library confirms that the content can be pulled down. For example, if
                // the list is scrolled to item 20, isAtTop fails and the pull scrolls the list
                // instead.
                return RecyclerViewUtils.isAtTop(recyclerView) && PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                        header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                setLoadType(1);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                if (!canLoadMore) {
                    return canLoadMore;
                }
                // The opposite of refresh: an empty adapter, or the empty-state text shown in
                // place of the list, blocks load more because there is nothing to append to.
                if (adapter.getItemCount() == 0 || (recyclerView.getVisibility() == View.GONE && noDataText.getVisibility() == View.VISIBLE)) {
                    return false;
                }
                // Load more starts only at the bottom of the list, and only if the library allows
                // the content to be pulled up.
                return RecyclerViewUtils.isAtBottom(recyclerView) && PtrDefaultHandler2.checkContentCanBePulledUp
                        (frame, content, footer);
            }
        });
    }

    /**
     * Does nothing before setupRecyclerView has set ptrFrame. Otherwise it ends the refresh or
     * load-more indicator.
     */
    protected void loadFinish() {
        if (ptrFrame != null)
            ptrFrame.refreshComplete();
    }


}
