/*
 * Paints on top of the view's content; NativeViewTest shows it covering the draw listener's
 * output.
 */
package ru.prinorex.core.view;

import android.graphics.Canvas;

public interface OnNativeViewDrawForegroundListener {
    void onDrawForeground(Canvas canvas);
}
