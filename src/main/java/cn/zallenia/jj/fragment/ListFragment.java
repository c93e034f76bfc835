/*
 * Base for pull-to-refresh list screens: setupList wires a RecyclerView, an empty-state text and a
 * PtrClassicFrameLayout whose handler turns pull-down into loadPage(0) and pull-up into
 * loadPage(1). Subclasses override loadPage to request data, call super so currentPage is
 * recorded, and call loadFinish when a result arrives to end the pull animation. canRefresh and
 * canLoadMore are read at every gesture check, so they can be changed at any time.
 */
package cn.zallenia.jj.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.HeaderFooterAdapter;
import cn.zallenia.jj.adapter.SpacingItemDecoration;
import cn.zallenia.jj.util.RecyclerViewUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

public abstract class ListFragment extends LazyFragment {
    protected PtrClassicFrameLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected TextView emptyView;
    /**
     * Last page asked for: 0 after a refresh, 1 after a load-more; nothing here increments it.
     */
    protected int currentPage;
    protected boolean canRefresh = true;
    protected boolean canLoadMore = true;

    protected void loadPage(int page) {
        currentPage = page;
    }

    /**
     * Must run after inflation and before anything touches refreshLayout, recyclerView or
     * emptyView, which are only assigned here; throws if the layout lacks rcv or no_data_tv.
     */
    protected void setupList(View rootView, final HeaderFooterAdapter adapter) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv);
        emptyView = (TextView) rootView.findViewById(R.id.no_data_tv);
        if (recyclerView == null || emptyView == null) {
            throw new RuntimeException("mRcv或mNodata_lay为空");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen._15dp), (int) getResources().getDimension(R.dimen._15dp)));
        recyclerView.setAdapter(adapter);

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame_lay);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadPage(0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed when the list is empty or the empty view is shown in its
                // place, so a blank screen can always be pulled; otherwise only at the top.
                // Example: 0 adapter items gives true without any scroll check.
                boolean result = false;
                if (canRefresh) {
                    if (adapter.getItemCount() == 0) {
                        result = true;
                    } else if (recyclerView.getVisibility() == View.GONE
                            && emptyView.getVisibility() == View.VISIBLE) {
                        result = true;
                    } else if (RecyclerViewUtils.isAtTop(recyclerView)) {
                        result = PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                                header);
                    }
                }
                return result;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadPage(1);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                // Inverse of the refresh rule for empty content: with 0 items or the empty view
                // showing, pull-up is refused, so load-more needs items scrolled to the bottom.
                boolean result = false;
                if (canLoadMore) {
                    if (adapter.getItemCount() == 0) {
                        result = false;
                    } else if (recyclerView.getVisibility() == View.GONE
                            && emptyView.getVisibility() == View.VISIBLE) {
                        result = false;
                    } else if (RecyclerViewUtils.isAtBottom(recyclerView)) {
                        result = PtrDefaultHandler2.checkContentCanBePulledUp(frame, content,
                                header);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Tolerates a call before setupList, while refreshLayout is still null.
     */
    protected void loadFinish() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }
}
