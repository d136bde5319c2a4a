// Stand-in for the pull-to-refresh library com.chanven.lib:cptr (not served by Maven Central).
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
