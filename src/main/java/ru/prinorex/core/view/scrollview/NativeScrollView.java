/*
 * Vertical counterpart of NativeHorizontalScrollView: the same optional getSolidColor override and
 * the same single scroll listener, layered on the platform ScrollView.
 */
package ru.prinorex.core.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import ru.prinorex.core.view.scroll.OnScrollListener;

public class NativeScrollView extends ScrollView {

    /**
     * -1 means unset, so getSolidColor returns the superclass value until a colour is set.
     */
    private int scrollGlowColor = -1;

    /**
     * Replaced by each setOnScrollListener call; null stops notifications.
     */
    private OnScrollListener onScrollListener;

    public NativeScrollView(Context context) {
        super(context);
    }

    public NativeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NativeScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollGlowColor(int color) {
        this.scrollGlowColor = color;
    }

    @Override
    public int getSolidColor() {
        return scrollGlowColor == -1 ? super.getSolidColor() : scrollGlowColor;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs before the listener, so the listener always observes fully applied
        // offsets (l, t new; oldl, oldt previous).
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

}
