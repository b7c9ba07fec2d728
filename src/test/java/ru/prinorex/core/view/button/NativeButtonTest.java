/*
 * Draws a NativeButton whose listener paints a 10x10 red square, once as normal and once
 * transparent, and compares the pixels. It then checks that switching back restores the same
 * background object, and that setHitTest(false) leaves a tap unhandled.
 */
package ru.prinorex.core.view.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.prinorex.core.view.NativeViewTest.draw;
import static ru.prinorex.core.view.NativeViewTest.tap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeButtonTest {

    @Test
    public void drawsItsListenerTurnsTransparentAndBackAndLetsTouchesThrough() {
        NativeButton button = new NativeButton(RuntimeEnvironment.getApplication());
        Drawable original = button.getBackground();
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        button.setOnDrawListener(canvas -> canvas.drawRect(0, 0, 10, 10, paint));

        Bitmap opaque = draw(button, 100, 60);
        button.setTransparent(true);
        Bitmap transparent = draw(button, 100, 60);
        button.setTransparent(false);

        assertEquals(Color.RED, opaque.getPixel(5, 5));
        // At 20,10, outside the red square, the button's own background is fully opaque.
        assertEquals(0xFF, Color.alpha(opaque.getPixel(20, 10)));
        assertEquals(Color.RED, transparent.getPixel(5, 5));
        // When transparent, that point has no background at all, while the listener's square still
        // draws.
        assertEquals(Color.TRANSPARENT, transparent.getPixel(20, 10));
        // assertSame checks identity: setTransparent(false) brings back the very Drawable the
        // button started with.
        assertSame(original, button.getBackground());
        assertTrue(tap(button));
        button.setHitTest(false);
        // With hit testing off, the down is no longer handled.
        assertFalse(tap(button));
    }
}
