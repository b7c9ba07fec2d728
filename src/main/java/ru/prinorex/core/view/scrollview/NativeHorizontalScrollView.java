/*
 * Extends the platform horizontal scroll view with two hooks: an optional colour that replaces the
 * value returned by getSolidColor, and one listener that receives each scroll offset change after
 * the superclass has handled it.
 */
package ru.prinorex.core.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import ru.prinorex.core.view.scroll.OnScrollListener;

public class NativeHorizontalScrollView extends HorizontalScrollView {

    /**
     * -1 means unset, so getSolidColor falls back to the superclass value; a colour whose int
     * value is -1 therefore behaves as unset.
     */
    private int scrollGlowColor = -1;
    /**
     * Only one listener is held; each setter call replaces it, and null turns notifications off.
     */
    private OnScrollListener onScrollListener;

    public NativeHorizontalScrollView(Context context) {
        super(context);
    }

    public NativeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NativeHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // The superclass runs first, so the view's own state matches the new offsets before the
        // listener sees them.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

}
