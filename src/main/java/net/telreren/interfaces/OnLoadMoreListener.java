/*
 * Single no-argument callback; implementers decide what happens when it fires.
 */
package net.telreren.interfaces;

public interface OnLoadMoreListener {

    void onLoadMore();

}
