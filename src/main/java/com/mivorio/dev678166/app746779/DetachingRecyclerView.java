/*
 * A RecyclerView that drops its adapter as soon as it leaves the window, so the detached view no
 * longer references that adapter.
 */
package com.mivorio.dev678166.app746779;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Extension of RecyclerView that calls swapAdapter with a null Adapter on
 * detach.
 */
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(final Context context) {
        super(context);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // This runs after super's detach, and passing true makes swapAdapter also remove and
        // recycle the current item views.
        swapAdapter(null, true);
    }
}
