/*
 * Feeds synthetic two-pointer MotionEvents to a RotationGestureDetector and records each begin,
 * rotate and end callback with the detector's angle at that moment. The cases cover a quarter
 * turn, folding past half a turn, cancel, and the first finger lifting while the second stays.
 * touch() builds every event with pointer ids equal to their index, so a later finger can take a
 * freed id.
 */
package ru.prinorex.core.gestures;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RotationGestureDetectorTest {

    /**
     * JUnit builds a new instance for every test, so calls and the detector start empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    private final RotationGestureDetector detector = new RotationGestureDetector(
            new RotationGestureDetector.OnRotationGestureListener() {
                @Override
                public void onRotate(RotationGestureDetector d) {
                    calls.add("rotate " + d.getAngle());
                }

                @Override
                public void onRotateBegin(RotationGestureDetector d) {
                    calls.add("begin " + d.getAngle());
                }

                @Override
                public void onRotateEnd(RotationGestureDetector d) {
                    calls.add("end " + d.getAngle());
                }
            });

    @Test
    public void reportsTheTurnOfTheTwoFingerLineFromWhereItLay() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Shifting 1 into the pointer-index bits marks the second pointer, index 1, as the one
        // going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // The first two-finger move reports begin, with the angle still 0 because nothing has
        // turned.
        touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        // The second finger swings a quarter turn about the first.
        touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        // The second finger lifting reports end with the last angle. The lone ACTION_UP after it
        // adds nothing.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 100);

        // With y growing downward, the second finger's line turning from pointing right to
        // pointing down reads as -90, not +90.
        assertEquals(List.of("begin 0.0", "rotate -90.0", "end -90.0"), calls);
        // The initial and current second-finger positions can still be read after the gesture has
        // ended.
        assertEquals(200f, detector.getInitialX2(), 0f);
        assertEquals(100f, detector.getX2(), 0f);
    }

    @Test
    public void foldsTheAngleIntoHalfATurnEitherWayAndStopsOnCancel() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // 180 - (-0.57) = 180.57 degrees folds to -179.43.
        touch(MotionEvent.ACTION_MOVE, 100, 100, 0, 101);
        // Cancel ends the gesture with its last angle, and the move that follows records nothing.
        touch(MotionEvent.ACTION_CANCEL, 100, 100, 0, 101);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 0, 99);

        // A fresh ACTION_DOWN starts a new gesture, so its first move reports begin again.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 101);
        // -179.43 - 179.43 = -358.85 degrees folds to 1.15.
        touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 99);

        // Only the first characters are compared, because the folded angles are not round numbers.
        assertEquals(3, calls.size());
        assertEquals("begin -179.4", calls.get(0).substring(0, 12));
        assertEquals("end -179.4", calls.get(1).substring(0, 10));
        assertEquals("begin 1.1", calls.get(2).substring(0, 9));
    }

    @Test
    public void followsTheFingerThatStaysWhenTheFirstOneLifts() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // No index bits, so pointer index 0, id 0, is the one lifting while id 1 stays. The lift
        // records nothing.
        touch(MotionEvent.ACTION_POINTER_UP, 100, 100, 200, 100);
        // A new finger takes the freed id 0 and goes down to the right of the one that stayed.
        touch(MotionEvent.ACTION_POINTER_DOWN, 300, 100, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 300, 100, 300, 0);

        // Only begin is recorded, at -90, measured against the line between the new finger and the
        // one that stayed.
        assertEquals(List.of("begin -90.0"), calls);
    }

    /**
     * xy holds x,y pairs, one pair per pointer, in index order. Pointer i gets id i.
     */
    private void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The action passes through as given, so any pointer index in its high bits reaches the
        // detector unchanged.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        detector.onTouchEvent(event);
        // The event is recycled as soon as the detector returns, so the detector must not keep it.
        event.recycle();
    }
}
