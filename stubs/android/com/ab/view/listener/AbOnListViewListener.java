// Stand-in for AndBase's AbOnListViewListener: what AbPullListView calls on a pull-down refresh
// and on a load-more.
package com.ab.view.listener;

public interface AbOnListViewListener {
    void onRefresh();

    void onLoadMore();
}
