package com.dralatec.students.ui.view.pull.loadmore;

/**
 * Called to fetch the next page. As the example shows, the implementer reports the outcome through
 * loadMoreFinish.
 */
public interface OnLoadMoreListener {

    /**
     * Perform sth to download data, when start loading. eg.
     * <pre>
     * <code>public class PageStorageExample implements OnLoadMoreListener {
     *
     *      void loadMore() {
     *          mHttpHepler.load(new HttpCallback(){
     *              <code>@Override</code>
     *              void callback(String s){
     *                  mLoadMoreContainer.loadMoreFinish(TextUtils.empty(s), true);
     *              }
     *          });
     *      }
     * } </code>
     * </pre>
     */
    void loadMore();
}
