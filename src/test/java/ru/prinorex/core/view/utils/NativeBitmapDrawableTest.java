/*
 * Checks NativeBitmapDrawable's nine-slice drawing of a 30x30 bitmap: with insets and stretch on,
 * the corners keep their size while the sides and centre fill the bounds, wherever the bounds lie;
 * insets scale with the target density; without insets the whole bitmap is scaled. Every test
 * draws unfiltered into a 90x60 bitmap and reads single pixels.
 */
package ru.prinorex.core.view.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeBitmapDrawableTest {

    @Test
    public void cornersKeepTheirInsetSizeWhileSidesAndCentreStretch() {
        NativeBitmapDrawable drawable = sliced();
        drawable.setStretch(true);

        Bitmap out = draw(drawable);

        // With bounds of 90x60 and 10 px insets the corners stay 10 px, so the top-left corner
        // spans 0..9 and the bottom-right corner spans 80..89 by 50..59. The top side stretches
        // over x 10..79 and the left side over y 10..49.
        assertEquals(Color.RED, out.getPixel(9, 9));
        assertEquals(Color.RED, out.getPixel(80, 50));
        assertEquals(Color.GREEN, out.getPixel(45, 5));
        assertEquals(Color.GREEN, out.getPixel(5, 30));
        // The centre fills 10..79 by 10..49, so these pixels sit one step inside the red corners.
        assertEquals(Color.BLUE, out.getPixel(11, 11));
        assertEquals(Color.BLUE, out.getPixel(79, 49));
    }

    @Test
    public void slicesFillTheBoundsWhereverTheyLie() {
        NativeBitmapDrawable drawable = sliced();
        drawable.setStretch(true);
        // Bounds of 70x40 at (10,10) put the corners at 10..19 and 70..79 by 40..49. Pixels
        // outside the bounds keep the transparent start of the output.
        drawable.setBounds(10, 10, 80, 50);

        Bitmap out = draw(drawable);

        assertEquals(Color.TRANSPARENT, out.getPixel(5, 5));
        assertEquals(Color.RED, out.getPixel(15, 15));
        assertEquals(Color.RED, out.getPixel(75, 45));
        assertEquals(Color.TRANSPARENT, out.getPixel(85, 55));
    }

    @Test
    public void insetsAndSizeFollowTheTargetDensity() {
        NativeBitmapDrawable drawable = sliced();
        drawable.setTargetDensity(DisplayMetrics.DENSITY_XHIGH);

        Bitmap out = draw(drawable);

        // Twice the bitmap's density: 20 px corners in a 60x60 image.
        assertEquals(Color.RED, out.getPixel(19, 19));
        assertEquals(Color.BLUE, out.getPixel(21, 21));
        // With stretch off, the image keeps its scaled 60x60 size. (40,40) falls in the
        // bottom-right corner, which spans 40..59, and (70,30) lies past the image's width but
        // still inside the 90 px bounds.
        assertEquals(Color.RED, out.getPixel(40, 40));
        assertEquals(Color.TRANSPARENT, out.getPixel(70, 30));
    }

    @Test
    public void withoutInsetsItDrawsAPlainBitmap() {
        // With no insets, the 30x30 bitmap is scaled to the 90x60 bounds, 3x across and 2x down.
        // So (45,5) reads source (15,2), a green side, and (45,30) reads (15,15), the blue centre.
        NativeBitmapDrawable drawable = new NativeBitmapDrawable(nineSlice());
        drawable.setBounds(0, 0, 90, 60);

        Bitmap out = draw(drawable);

        assertEquals(Color.RED, out.getPixel(2, 2));
        assertEquals(Color.GREEN, out.getPixel(45, 5));
        assertEquals(Color.BLUE, out.getPixel(45, 30));

        NativeBitmapDrawable cleared = sliced();
        // Clearing the insets brings back plain drawing. With insets and stretch off, the
        // default-density image would be 30x30, leaving (45,30) transparent rather than blue.
        cleared.setCapInsets(null);
        assertEquals(Color.BLUE, draw(cleared).getPixel(45, 30));
    }

    /** 30x30 at the default density: 10 px red corners, green sides, a blue centre. */
    private static Bitmap nineSlice() {
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 30; x++) {
                // Counts how many of x and y lie in a 10 px border band: 2 gives a corner, 1 a
                // side, 0 the centre. For example, (15,3) gives 0 + 1, which is green.
                int edges = (x < 10 || x >= 20 ? 1 : 0) + (y < 10 || y >= 20 ? 1 : 0);
                bitmap.setPixel(x, y, edges == 2 ? Color.RED : edges == 1 ? Color.GREEN : Color.BLUE);
            }
        }
        return bitmap;
    }

    /** 10 px insets, drawn in 90x60 bounds. */
    private static NativeBitmapDrawable sliced() {
        NativeBitmapDrawable drawable = new NativeBitmapDrawable(nineSlice());
        drawable.setCapInsets(new Rect(10, 10, 10, 10));
        drawable.setBounds(0, 0, 90, 60);
        return drawable;
    }

    private static Bitmap draw(NativeBitmapDrawable drawable) {
        // Unfiltered, so each slice's edge pixels keep their colour.
        drawable.setFilterBitmap(false);
        Bitmap out = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(out));
        return out;
    }
}
