/*
 * Checks how NativeImageView places its image and its mask for each Mode, by drawing into 100x100
 * bitmaps and reading pixels. It also reads getRectFor directly for the placement arithmetic.
 * mask() builds a 10x10 bitmap that is opaque only in a top-left block, and it serves both as a
 * mask and as a tiled image.
 */
package ru.prinorex.core.view.imageview;

import static org.junit.Assert.assertEquals;
import static ru.prinorex.core.view.NativeViewTest.draw;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeImageViewTest {

    /**
     * A new view for every test, because JUnit builds a new instance each time.
     */
    private final NativeImageView view = new NativeImageView(RuntimeEnvironment.getApplication());

    @Test
    public void clipsTheImageToTheMasksOpaqueArea() {
        view.setImageBitmap(solid(20, 10, Color.RED));
        view.setImageMode(NativeImageView.Mode.STRETCH);
        // The 10x10 mask is opaque in its left 5 columns. Stretched to 100x100, it keeps only x
        // below 50.
        view.setMaskBitmap(mask(5, 10));
        view.setMaskMode(NativeImageView.Mode.STRETCH);

        Bitmap masked = draw(view, 100, 100);
        // A null mask draws the image unclipped.
        view.setMaskBitmap(null);
        Bitmap unmasked = draw(view, 100, 100);

        assertEquals(Color.RED, masked.getPixel(25, 50));
        assertEquals(Color.TRANSPARENT, masked.getPixel(75, 50));
        assertEquals(Color.RED, unmasked.getPixel(75, 50));
    }

    @Test
    public void aTiledMaskRepeatsOverTheImage() {
        view.setImageBitmap(solid(40, 40, Color.BLUE));
        view.setImageMode(NativeImageView.Mode.TOP_LEFT);
        // Tiled at its natural size, the mask is opaque where x % 10 and y % 10 are both below 5.
        // So 2,2 and 32,22 show blue, while 7,7 and 37,22 are clear.
        view.setMaskBitmap(mask(5, 5));
        view.setMaskMode(NativeImageView.Mode.TILE);

        Bitmap bitmap = draw(view, 100, 100);

        assertEquals(Color.BLUE, bitmap.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(7, 7));
        assertEquals(Color.BLUE, bitmap.getPixel(32, 22));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(37, 22));
    }

    @Test
    public void aTiledImageRepeatsWithoutScale() {
        view.setImageBitmap(mask(5, 10));
        // Unscaled tiling repeats the 10-pixel pattern: x 52 falls in column 2, which is opaque,
        // and x 57 in column 7, which is clear.
        view.setImageMode(NativeImageView.Mode.TILE);

        Bitmap bitmap = draw(view, 100, 100);

        assertEquals(Color.BLACK, bitmap.getPixel(52, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(57, 50));
    }

    @Test
    public void placesTheSourceByEachMode() {
        // Drawing first gives the view its 100x100 bounds, which getRectFor places into.
        draw(view, 100, 100);
        Rect small = new Rect(0, 0, 40, 20);
        // The entries follow Mode.values() order, so reordering the enum breaks this table. Worked
        // examples for 40x20: ASPECT_FIT scales by min(2.5, 5) to 100x50 at top 25, ASPECT_FILL
        // scales by 5 to 200x100 at left -50, and CENTER puts it at (100-40)/2 = 30, (100-20)/2 =
        // 40.
        String[] expected = {
                "ASPECT_FIT 0,25,100,75", "ASPECT_FILL -50,0,150,100", "STRETCH 0,0,100,100",
                "TILE 0,0,100,100", "CENTER 30,40,70,60", "TOP 30,0,70,20", "BOTTOM 30,80,70,100",
                "LEFT 0,40,40,60", "RIGHT 60,40,100,60", "TOP_LEFT 0,0,40,20", "TOP_RIGHT 60,0,100,20",
                "BOTTOM_LEFT 0,80,40,100", "BOTTOM_RIGHT 60,80,100,100"};
        for (int i = 0; i < expected.length; i++) {
            NativeImageView.Mode mode = NativeImageView.Mode.values()[i];
            assertEquals(expected[i], mode + " " + rectFor(small, mode));
        }
        // Placing modes scale a source down only when it does not fit, keeping its aspect.
        assertEquals("0,25,100,75", rectFor(new Rect(0, 0, 200, 100), NativeImageView.Mode.CENTER));
        // 200x100 is halved to 100x50 so that it fits, then sits at the bottom: 50 to 100.
        assertEquals("0,50,100,100", rectFor(new Rect(0, 0, 200, 100), NativeImageView.Mode.BOTTOM_RIGHT));
    }

    private String rectFor(Rect src, NativeImageView.Mode mode) {
        Rect result = new Rect();
        // getRectFor writes its answer into the Rect passed in.
        view.getRectFor(src, mode, result);
        return result.left + "," + result.top + "," + result.right + "," + result.bottom;
    }

    /** A 10x10 mask, opaque only in its top-left width x height. */
    private static Bitmap mask(int width, int height) {
        Bitmap mask = solid(10, 10, Color.TRANSPARENT);
        // Only the top-left width x height block is painted opaque black; the rest stays
        // transparent.
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) mask.setPixel(x, y, Color.BLACK);
        return mask;
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
