/*
 * A Button that can switch between its theme background and a transparent selectable one, draws
 * extra content through a listener after its own text, and can ignore touches. The transparent
 * look comes from the theme's selectableItemBackground, resolved once and cached in a static field
 * shared by all instances. Each button keeps its original background so that setTransparent(false)
 * can restore it.
 */
package ru.prinorex.core.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Button;

import ru.prinorex.core.view.NativeDrawable;
import ru.prinorex.core.view.NativeHitTestable;
import ru.prinorex.core.view.OnNativeViewDrawListener;

public class NativeButton extends Button implements NativeDrawable, NativeHitTestable {
    private OnNativeViewDrawListener listener;
    private boolean hitTest = true;
    /**
     * A value of 0 means not yet resolved, so the first button built resolves it with its own
     * context's theme, and later buttons reuse that id.
     */
    private static int transparentRes = 0;
    private Drawable defaultBackground;

    public NativeButton(Context context) {
        super(context);
        // Captured at construction, before any change, so that turning transparency off restores
        // the original look.
        defaultBackground = getBackground();
        if (transparentRes == 0) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().
                    resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            // Passing true to resolveAttribute follows references, so resourceId names the
            // drawable the attribute finally points to.
            transparentRes = outValue.resourceId;
        }
    }

    public void setOnDrawListener(OnNativeViewDrawListener listener) {
        this.listener = listener;
    }

    /**
     * Repeated calls give the same result, since each sets the background from the cached id or
     * the saved drawable rather than from the current background.
     */
    public void setTransparent(boolean isTransparent) {
        if (isTransparent) {
            setBackgroundResource(transparentRes);
        } else {
            setBackground(defaultBackground);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super means no touch, click or pressed state reaches the
        // button.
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
