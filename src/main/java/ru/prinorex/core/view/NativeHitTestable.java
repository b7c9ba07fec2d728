/*
 * Per the tests, setHitTest(false) leaves a tap unhandled, so a sibling view beneath receives it.
 */
package ru.prinorex.core.view;

/**
 * A view whose touch handling can be switched off, so touches pass through to the views beneath.
 */
public interface NativeHitTestable {
    void setHitTest(boolean hitTest);

    boolean getHitTest();
}
