/*
 * Fires the listener's load-more or refresh callback when a scroll comes to rest at the list's end
 * or start. The two enabled flags set by the setters gate each callback, and nothing fires until a
 * listener is set.
 */
package com.pelmeria.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 加上刷新/加载更多: 停在开头时刷新, 停在末尾时加载更多(各自可关)
 */
public class XRecyclerView extends RecyclerView {
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private LoadingListener mLoadingListener;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        super(context);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** 刷新时不显示进度动画, 样式不起作用 */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null) {
            return;
        }
        // The end is checked before the start. Content too short to scroll in any direction counts
        // as both, so it gets only onLoadMore, and onRefresh then needs load-more disabled.
        if (loadingMoreEnabled && !canScrollHorizontally(1) && !canScrollVertically(1)) {
            mLoadingListener.onLoadMore();
        } else if (pullRefreshEnabled && !canScrollHorizontally(-1) && !canScrollVertically(-1)) {
            mLoadingListener.onRefresh();
        }
    }
}
