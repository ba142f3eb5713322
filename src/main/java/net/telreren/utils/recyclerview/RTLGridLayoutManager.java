/*
 * Grid layout manager whose layout-direction check always answers right-to-left, so each row's
 * spans are placed starting from the right edge.
 */
package net.telreren.utils.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class RTLGridLayoutManager extends GridLayoutManager {

    public RTLGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
