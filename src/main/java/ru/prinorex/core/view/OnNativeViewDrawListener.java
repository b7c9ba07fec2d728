/*
 * Receives the canvas for a view's content, painted above its background, as NativeViewTest shows.
 */
package ru.prinorex.core.view;

import android.graphics.Canvas;

public interface OnNativeViewDrawListener {
    void onDraw(Canvas canvas);
}
