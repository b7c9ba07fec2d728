/*
 * The parameters follow View.onScrollChanged's order: the current scroll position, then the
 * previous one.
 */
package ru.prinorex.core.view.scroll;

public interface OnScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
