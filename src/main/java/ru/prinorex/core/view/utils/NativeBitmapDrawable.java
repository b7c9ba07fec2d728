/*
 * Draws a bitmap in nine pieces, split by cap insets, so that the corners keep their size and the
 * edges and centre stretch, much like a nine-patch. Source rectangles are cut from the bitmap in
 * its own pixels, while the destination insets are scaled to the target density. setCapInsets
 * refreshes both; a bounds change recomputes the source rectangles; setTargetDensity rescales only
 * the destination insets. With no cap insets, or all of them zero, draw falls back to plain
 * BitmapDrawable drawing.
 */
package ru.prinorex.core.view.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

public class NativeBitmapDrawable extends BitmapDrawable {

    private Rect topLeftRect;
    private Rect topRightRect;
    private Rect bottomLeftRect;
    private Rect bottomRightRect;
    private Rect leftSideRect;
    private Rect rightSideRect;
    private Rect topSideRect;
    private Rect bottomSideRect;
    private Rect centerRect;

    /**
     * Insets in bitmap pixels; the Rect passed to setCapInsets is kept by reference, and a null
     * value makes draw use the plain bitmap path.
     */
    private Rect capInsets = new Rect();
    /**
     * The same insets in target-density pixels, used for the output pieces.
     */
    private Rect destCapInset = new Rect();

    /**
     * True: the output fills the bounds; false: it has the bitmap's size scaled to the target
     * density.
     */
    private boolean isStretch = false;

    /**
     * Reused for every piece on every draw, so drawing allocates nothing.
     */
    private final Rect destRect = new Rect();

    /**
     * Starts at the default density (160 dpi) and is replaced by setTargetDensity; together with
     * the bitmap density it sets the inset scale.
     */
    private int density = DisplayMetrics.DENSITY_DEFAULT;


    public NativeBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
        // capInsets is still empty here, so the destination insets are all zero and the source
        // rectangles stay null until setCapInsets or a bounds change; draw takes the plain path
        // meanwhile.
        updateTargetCapInsets();
    }

    /**
     * Updates the destination insets and rebuilds the source rectangles.
     */
    public void setCapInsets(Rect capInsets) {
        this.capInsets = capInsets;
        updateTargetCapInsets();
        // The source rectangles depend only on the bitmap and the insets, so they are rebuilt here
        // as well as on bounds changes.
        recalculateRects();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        recalculateRects();
    }

    public void setStretch(boolean stretch) {
        isStretch = stretch;
    }

    private void recalculateRects() {
        if (getBitmap() == null || capInsets == null) return;

        int h = getBitmap().getHeight();
        int w = getBitmap().getWidth();

        // For a 100x60 bitmap with insets of 10 on each side, top-right is (90,0,100,10),
        // bottom-left is (0,50,10,60) and the centre is (10,10,90,50).
        topLeftRect = new Rect(0, 0, capInsets.left, capInsets.top);
        topRightRect = new Rect(w - capInsets.right, 0, w, capInsets.top);
        bottomLeftRect = new Rect(0, h - capInsets.bottom, capInsets.left, h);
        bottomRightRect = new Rect(w - capInsets.right, h - capInsets.bottom, w, h);

        leftSideRect = new Rect(0, capInsets.top, capInsets.left, h - capInsets.bottom);
        rightSideRect = new Rect(w - capInsets.right, capInsets.top, w, h - capInsets.bottom);

        topSideRect = new Rect(capInsets.left, 0, w - capInsets.right, capInsets.top);
        bottomSideRect = new Rect(capInsets.left, h - capInsets.bottom, w - capInsets.right, h);

        centerRect = new Rect(capInsets.left, capInsets.top, w - capInsets.right,
                h - capInsets.bottom);
    }

    private boolean hasNonZeroInsets() {
        return capInsets != null
                && (capInsets.left != 0 || capInsets.top != 0 || capInsets.right != 0 || capInsets.bottom != 0);
    }

    @Override
    public void setTargetDensity(int density) {
        super.setTargetDensity(density);
        // Kept so that draw can size the output with getScaledWidth and getScaledHeight at the
        // same density.
        this.density = density;
        updateTargetCapInsets();
    }

    private void updateTargetCapInsets() {
        if (capInsets == null) return;
        // A bitmap at 160 dpi drawn for a 480 dpi target gives scale 3, so a 10 px source inset
        // becomes a 30 px destination inset.
        float scale = density / (float) getBitmap().getDensity();
        destCapInset.left = Math.round(capInsets.left * scale);
        destCapInset.right = Math.round(capInsets.right * scale);
        destCapInset.top = Math.round(capInsets.top * scale);
        destCapInset.bottom = Math.round(capInsets.bottom * scale);
    }

    @Override
    public void draw(Canvas canvas) {
        // With no cap insets, the superclass draws the bitmap in its usual way.
        if (!hasNonZeroInsets()) {
            super.draw(canvas);
            return;
        }

        final Bitmap b = getBitmap();
        final Rect bounds = getBounds();
        final int w, h;

        // Stretch mode fills the bounds. Otherwise the output has the bitmap's size at the target
        // density. Either way it starts at the bounds' top-left corner.
        if (isStretch) {
            w = bounds.width();
            h = bounds.height();
        } else {
            // A 100 px wide bitmap at 160 dpi becomes 300 px at a 480 dpi target.
            w = b.getScaledWidth(density);
            h = b.getScaledHeight(density);
        }

        final Paint paint = getPaint();
        // Translating to the bounds' origin lets every destination rectangle use local
        // coordinates; restore undoes the translation for the caller.
        canvas.save();
        canvas.translate(bounds.left, bounds.top);

        // Draw Top-Left rectangle
        destRect.set(0, 0, destCapInset.left, destCapInset.top);
        // Corners map to the scaled inset size in both axes and are never stretched.
        canvas.drawBitmap(b, topLeftRect, destRect, paint);

        // Draw Top-Right rectangle
        destRect.set(w - destCapInset.right, 0, w, destCapInset.top);
        canvas.drawBitmap(b, topRightRect, destRect, paint);

        // Draw Bottom-Left rectangle
        destRect.set(0, h - destCapInset.bottom, destCapInset.left, h);
        canvas.drawBitmap(b, bottomLeftRect, destRect, paint);

        // Draw Bottom-Right rectangle
        destRect.set(w - destCapInset.right, h - destCapInset.bottom, w, h);
        canvas.drawBitmap(b, bottomRightRect, destRect, paint);

        // Draw Left-Side rectangle
        destRect.set(0, destCapInset.top, destCapInset.left, h - destCapInset.bottom);
        // Left and right edges stretch only vertically, while top and bottom edges stretch only
        // horizontally.
        canvas.drawBitmap(b, leftSideRect, destRect, paint);

        // Draw Right-Side rectangle
        destRect.set(w - destCapInset.right, destCapInset.top, w, h - destCapInset.bottom);
        canvas.drawBitmap(b, rightSideRect, destRect, paint);

        // Draw Top-Side rectangle
        destRect.set(destCapInset.left, 0, w - destCapInset.right, destCapInset.top);
        canvas.drawBitmap(b, topSideRect, destRect, paint);

        // Draw Bottom-Side rectangle
        destRect.set(destCapInset.left, h - destCapInset.bottom, w - destCapInset.right, h);
        canvas.drawBitmap(b, bottomSideRect, destRect, paint);

        // Draw Center rectangle
        destRect.set(destCapInset.left, destCapInset.top, w - destCapInset.right, h
                - destCapInset.bottom);
        // The centre stretches in both axes: 200x120 stretched bounds with 30 px insets give a
        // destination of (30,30,170,90).
        canvas.drawBitmap(b, centerRect, destRect, paint);
        canvas.restore();
    }

}
