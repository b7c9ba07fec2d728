/*
 * NativeView and NativeButton both expose setOnDrawListener with this shape, and their tests draw
 * through it.
 */
package ru.prinorex.core.view;

/**
 * A view that hands its drawing to a listener.
 */
public interface NativeDrawable {
    void setOnDrawListener(OnNativeViewDrawListener listener);
}
