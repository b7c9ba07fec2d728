/*
 * Tracks two touch pointers and reports how far the line between them has turned since the second
 * finger went down. A view passes each MotionEvent to onTouchEvent. A second pointer-down records
 * the start positions, and each later move recomputes the current positions and the angle. The
 * listener gets onRotateBegin on the first such move, onRotate afterwards, and onRotateEnd when a
 * pointer lifts or the stream is cancelled. Callbacks read the angle and coordinates through the
 * getters, which hold the values from the latest event.
 */
package ru.prinorex.core.gestures;

import android.view.MotionEvent;

public class RotationGestureDetector {

    /**
     * Marks an empty slot; real pointer ids are never negative, so this value cannot collide with
     * one.
     */
    private static final int INVALID_POINTER_ID = -1;
    /**
     * These hold pointer ids rather than indexes: an id stays fixed for a finger across events
     * while its index can shift, so each event maps ids back with findPointerIndex.
     */
    private int ptrID1, ptrID2;
    private float initialX1;
    private float initialY1;
    private float initialX2;
    private float initialY2;
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    /**
     * In degrees from -180 to 180; a clockwise turn on screen gives a negative value, because
     * screen y grows downward.
     */
    private float angle;
    /**
     * Ensures onRotateBegin fires once per gesture and that onRotateEnd follows only a gesture
     * that has begun.
     */
    private boolean isInProgress = false;

    private OnRotationGestureListener listener;


    public interface OnRotationGestureListener {
        void onRotate(RotationGestureDetector rotationGestureDetector);

        void onRotateBegin(RotationGestureDetector rotationGestureDetector);

        void onRotateEnd(RotationGestureDetector rotationGestureDetector);
    }

    public RotationGestureDetector(OnRotationGestureListener onRotationGestureListener) {
        listener = onRotationGestureListener;
        ptrID1 = INVALID_POINTER_ID;
        ptrID2 = INVALID_POINTER_ID;
    }

    public float getAngle() {
        return angle;
    }


    public void setListener(OnRotationGestureListener onRotationGestureListener) {
        listener = onRotationGestureListener;
    }

    /**
     * Returns true for every event, including actions it does not handle.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ptrID1 = event.getPointerId(event.getActionIndex());

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger also lands here and takes the second slot, resetting the start
                // positions, so later angles are measured from that moment without a new begin
                // callback.
                ptrID2 = event.getPointerId(event.getActionIndex());
                initialX1 = event.getX(event.findPointerIndex(ptrID1));
                initialY1 = event.getY(event.findPointerIndex(ptrID1));
                initialX2 = event.getX(event.findPointerIndex(ptrID2));
                initialY2 = event.getY(event.findPointerIndex(ptrID2));
                // Starting the current positions at the start positions keeps the getters
                // consistent before the first move.
                x1 = initialX1;
                y1 = initialY1;
                x2 = initialX2;
                y2 = initialY2;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with only one finger tracked leave the angle unchanged and fire no
                // callbacks.
                if (ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID) {
                    x1 = event.getX(event.findPointerIndex(ptrID1));
                    y1 = event.getY(event.findPointerIndex(ptrID1));
                    x2 = event.getX(event.findPointerIndex(ptrID2));
                    y2 = event.getY(event.findPointerIndex(ptrID2));
                    angle = angleBetweenLines(initialX1, initialY1, initialX2, initialY2, x1, y1, x2, y2);
                    // The first qualifying move begins the gesture, so onRotateBegin already sees
                    // a computed angle.
                    if (isInProgress) {
                        dispatchOnRotate();
                    } else {
                        dispatchOnRotateBegin();
                    }
                    isInProgress = true;
                }
                break;
            // Lifting any pointer other than the last clears the second slot and ends the gesture.
            // When the first slot's pointer lifts, that slot takes a pointer that stays down.
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(event.getActionIndex()) == ptrID1) {
                    // With exactly two pointers down, whichever of indexes 0 and 1 is not lifting
                    // belongs to the finger that stays.
                    ptrID1 = event.getPointerId(event.getActionIndex() == 0 ? 1 : 0);
                }
                ptrID2 = INVALID_POINTER_ID;
                if (isInProgress) {
                    dispatchOnRotateEnd();
                    isInProgress = false;
                }
                break;
            // The last finger is lifting; the second slot was already cleared by the preceding
            // pointer-up, so only the first slot needs resetting.
            case MotionEvent.ACTION_UP:
                ptrID1 = INVALID_POINTER_ID;
                if (isInProgress) {
                    dispatchOnRotateEnd();
                    isInProgress = false;
                }
                break;
            // A cancel can arrive with both fingers down, so both slots are cleared.
            case MotionEvent.ACTION_CANCEL:
                ptrID1 = INVALID_POINTER_ID;
                ptrID2 = INVALID_POINTER_ID;
                if (isInProgress) {
                    dispatchOnRotateEnd();
                    isInProgress = false;
                }
                break;
        }
        return true;
    }

    public float getInitialX1() {
        return initialX1;
    }

    public float getInitialY1() {
        return initialY1;
    }

    public float getInitialX2() {
        return initialX2;
    }

    public float getInitialY2() {
        return initialY2;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }

    private void dispatchOnRotateBegin() {
        if (listener != null) {
            listener.onRotateBegin(this);
        }
    }

    private void dispatchOnRotate() {
        if (listener != null) {
            listener.onRotate(this);
        }
    }

    private void dispatchOnRotateEnd() {
        if (listener != null) {
            listener.onRotateEnd(this);
        }
    }

    /**
     * Each line's direction runs from its second point to its first, and the result is the first
     * line's direction minus the second line's direction.
     */
    private static float angleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        float angle1 = (float) Math.atan2((fY - sY), (fX - sX));
        float angle2 = (float) Math.atan2((nfY - nsY), (nfX - nsX));
        // Java's % keeps the sign, giving a value in (-360, 360) that the two checks fold into
        // -180..180. For example, start points (0,0) and (100,0) give 180°, and new points (0,0)
        // and (0,100) give -90°, so 270 folds to -90.
        float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;
        return angle;
    }

}
