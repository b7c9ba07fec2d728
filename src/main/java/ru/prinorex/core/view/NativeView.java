/*
 * A plain View whose content and foreground drawing are supplied by two separate listeners, and
 * whose touch handling can be switched off. onDraw and onDrawForeground each run the framework
 * drawing first and then pass the same canvas to their listener, so listener output lands on top.
 * With hit testing off, every touch is reported as unhandled without being delivered, so the
 * parent may offer it to other views.
 */
package ru.prinorex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class NativeView extends View implements NativeDrawable, NativeHitTestable {
    private OnNativeViewDrawListener onDrawListener;
    private OnNativeViewDrawForegroundListener onDrawForegroundListener;
    /**
     * Defaults to true, so a new view receives touches like any other View.
     */
    private boolean hitTest = true;

    public NativeView(Context context) {
        super(context);
    }

    public void setOnDrawListener(OnNativeViewDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public void setOnDrawForegroundListener(OnNativeViewDrawForegroundListener onDrawForegroundListener) {
        this.onDrawForegroundListener = onDrawForegroundListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (onDrawListener != null) {
            onDrawListener.onDraw(canvas);
        }
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (onDrawForegroundListener != null) {
            onDrawForegroundListener.onDrawForeground(canvas);
        }
    }

    /**
     * Skipping super also skips any OnTouchListener, click handling and pressed state.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (hitTest) {
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void setHitTest(boolean hitTest) {
        this.hitTest = hitTest;
    }

    @Override
    public boolean getHitTest() {
        return hitTest;
    }
}
