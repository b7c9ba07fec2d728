/*
 * Checks NativeView's two drawing hooks and its hit-test switch by drawing into bitmaps and
 * dispatching synthetic taps. draw() and tap() are public static so the button and image view
 * tests can import them.
 */
package ru.prinorex.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The NATIVE graphics mode makes Canvas calls produce real pixels that getPixel can read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeViewTest {

    @Test
    public void drawAndForegroundListenersPaintOverTheView() {
        NativeView view = new NativeView(RuntimeEnvironment.getApplication());
        view.setBackgroundColor(Color.BLUE);
        Paint paint = new Paint();
        view.setOnDrawListener(canvas -> {
            paint.setColor(Color.RED);
            canvas.drawRect(0, 0, 20, 10, paint);
        });
        view.setOnDrawForegroundListener(canvas -> {
            paint.setColor(Color.GREEN);
            canvas.drawRect(10, 0, 20, 10, paint);
        });

        // In a 30x10 view, x 5 has only the red draw rect, x 15 has green drawn over red, and x 25
        // shows the blue background.
        Bitmap bitmap = draw(view, 30, 10);

        assertEquals(Color.RED, bitmap.getPixel(5, 5));
        assertEquals(Color.GREEN, bitmap.getPixel(15, 5));
        assertEquals(Color.BLUE, bitmap.getPixel(25, 5));
    }

    @Test
    public void hitTestOffLetsTouchesThroughToTheViewBeneath() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<String> touches = new ArrayList<>();
        View beneath = new View(parent.getContext());
        beneath.setOnTouchListener((v, e) -> touches.add("beneath"));
        NativeView view = new NativeView(parent.getContext());
        view.setOnTouchListener((v, e) -> touches.add("native"));
        parent.addView(beneath);
        parent.addView(view);
        // FrameLayout's default child params fill the parent, so both children cover the tap point
        // at 5,5 once laid out at 20x20.
        draw(parent, 20, 20);

        // The view added last is on top and is offered the touch first. Its listener returns
        // add()'s true, which consumes the touch.
        tap(parent);
        view.setHitTest(false);
        tap(parent);

        // Two entries per tap, because each listener sees both the down and the up.
        assertEquals(List.of("native", "native", "beneath", "beneath"), touches);
    }

    /**
     * EXACTLY specs fix the size, and layout gives the view real bounds before it is drawn into a
     * fresh ARGB_8888 bitmap.
     */
    public static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean tap(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0);
        // Only the down's result is returned, since that decides whether the view takes the rest
        // of the touch.
        boolean handled = view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        return handled;
    }
}
