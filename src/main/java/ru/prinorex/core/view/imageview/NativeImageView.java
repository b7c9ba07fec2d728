package ru.prinorex.core.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Objects;

/**
 * ImageView that can clip its drawable to the opaque area of a mask bitmap. The mask is drawn
 * first and the image is then drawn over it with SRC_IN, so image pixels survive only where the
 * mask has alpha.
 */
public class NativeImageView extends ImageView {

  public enum Mode {
    /**
     * <p>Scale the image uniformly (maintain the image's aspect ratio) so
     * that both dimensions (width and height) of the image will be equal
     * to or less than the corresponding dimension of the view.</p>
     *
     * <p>This is the default scale type.</p>
     */
    ASPECT_FIT,

    /**
     * <p>Scale the image uniformly (maintain the image's aspect ratio) so
     * that image will cover all area of the view.</p>
     *
     */
    ASPECT_FILL,

    /**
     * <p>Stretch the image to the size of the view.</p>
     *
     */
    STRETCH,

    /**
     * <p>Repeat the image without scale.</p>
     *
     */
    TILE,

    /** <p>Center the image in the view, scaling it down only if it does not fit.</p> */
    CENTER,

    /** <p>Place the image in the top of the view, scaling it down only if it does not fit.</p> */
    TOP,

    /** <p>Place the image in the bottom of the view, scaling it down only if it does not fit.</p> */
    BOTTOM,

    /** <p>Place the image in the left of the view, scaling it down only if it does not fit.</p> */
    LEFT,

    /** <p>Place the image in the right of the view, scaling it down only if it does not fit.</p> */
    RIGHT,

    /** <p>Place the image in the top left of the view, scaling it down only if it does not fit.</p> */
    TOP_LEFT,

    /** <p>Place the image in the top right of the view, scaling it down only if it does not fit.</p> */
    TOP_RIGHT,

    /** <p>Place the image in the bottom left of the view, scaling it down only if it does not fit.</p> */
    BOTTOM_LEFT,

    /** <p>Place the image in the bottom right of the view, scaling it down only if it does not fit.</p> */
    BOTTOM_RIGHT
  }

  private enum HorzRectAlign {
    CENTER, LEFT, RIGHT
  }

  private enum VertRectAlign {
    CENTER, TOP, BOTTOM
  }

  /**
   * Views wider or taller than this get no offscreen buffer, and a masked image is then composed
   * in a layer of the view canvas on every onDraw.
   */
  private static final int MAX_BITMAP_SIZE = 4096;

  private Bitmap bufferBitmap;
  private Canvas bufferCanvas;
  private Bitmap maskBitmap;

  private Mode imageMode = Mode.ASPECT_FIT;
  private Mode maskMode = Mode.ASPECT_FIT;

  private final Rect srcMaskRect = new Rect();
  private final Rect destMaskRect = new Rect();
  private final Rect srcImageRect = new Rect();
  private final Rect destImageRect = new Rect();

  private final Paint antialiasedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public NativeImageView(Context context) {
    super(context);
    antialiasedPaint.setAntiAlias(true);
  }

  /**
   * Sets a drawable as the content of this NativeImageView.
   *
   * @param drawable The drawable to set
   */
  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    // bufferCanvas is null until the first non-zero size, and the redraw then returns at once. The
    // buffer is refreshed before invalidate so the next onDraw copies current content.
    redrawBufferCanvas(bufferCanvas);
    invalidate();
  }

  /**
   * Set the mask bitmap
   * @param maskBitmap The new bitmap to set
   */
  public void setMaskBitmap(Bitmap maskBitmap) {
    this.maskBitmap = maskBitmap;
    // An empty source rect keeps getRectFor working on the empty mask; the redraw returns before
    // using it anyway.
    if (maskBitmap == null) srcMaskRect.setEmpty();
    else srcMaskRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
    redrawBufferCanvas(bufferCanvas);
    invalidate();
  }

  public Bitmap getMaskBitmap() {
    return maskBitmap;
  }

  public void setImageMode(Mode imageMode) {
    Objects.requireNonNull(imageMode, "imageMode");
    this.imageMode = imageMode;
    redrawBufferCanvas(bufferCanvas);
    invalidate();
  }

  public void setMaskMode(Mode maskMode) {
    Objects.requireNonNull(maskMode, "maskMode");
    this.maskMode = maskMode;
    redrawBufferCanvas(bufferCanvas);
    invalidate();
  }

  public Mode getImageMode() {
    return imageMode;
  }

  public Mode getMaskMode() {
    return maskMode;
  }

  /**
   * Keeps the size of srcRect and moves it so its centre matches destRect, using integer halves.
   * Example: src 101 wide, dest 0..200 gives left = 100 - 50 = 50.
   */
  protected void centerAt(Rect srcRect, Rect destRect, Rect resultRect) {
    Objects.requireNonNull(srcRect, "srcRect");
    Objects.requireNonNull(destRect, "destRect");
    Objects.requireNonNull(resultRect, "resultRect");
    int srcWidth = srcRect.width();
    int srcHeight = srcRect.height();
    resultRect.set(srcRect);
    resultRect.offsetTo(
        destRect.left + destRect.width() / 2 - srcWidth / 2,
        destRect.top + destRect.height() / 2 - srcHeight / 2);
  }

  /**
   * Obtains the rect in order to srcRect can be scaled uniformly to fit inside destRect, centered
   * @param srcRect the source rect
   * @param destRect the destination rect
   * @param resultRect the calculated destination rect (output parameter)
   */
  protected void fitInto(Rect srcRect, Rect destRect, Rect resultRect) {
    Objects.requireNonNull(srcRect, "srcRect");
    Objects.requireNonNull(destRect, "destRect");
    Objects.requireNonNull(resultRect, "resultRect");
    // An empty destination or source leaves the result equal to srcRect.
    if (destRect.width() <= 0 || destRect.height() <= 0) {
      resultRect.set(srcRect);
      return;
    }
    float widthRatio = (float) srcRect.width() / destRect.width();
    float heightRatio = (float) srcRect.height() / destRect.height();
    float ratio = Math.max(widthRatio, heightRatio);
    if (ratio == 0) {
      resultRect.set(srcRect);
      return;
    }
    RectF rect = new RectF(0, 0, (srcRect.width() / ratio), (srcRect.height() / ratio));
    rect.offset(
            destRect.width() / 2 - rect.width() / 2,
            destRect.height() / 2 - rect.height() / 2
    );
    rect.round(resultRect);
  }

  /**
   * Scales down only when src exceeds dest in either dimension and never scales up, then aligns
   * within destRect.
   */
  protected void placeInto(Rect srcRect, Rect destRect, HorzRectAlign horzAlign, VertRectAlign vertAlign, Rect resultRect) {
    Objects.requireNonNull(srcRect, "srcRect");
    Objects.requireNonNull(destRect, "destRect");
    Objects.requireNonNull(horzAlign, "horzAlign");
    Objects.requireNonNull(vertAlign, "vertAlign");
    Objects.requireNonNull(resultRect, "resultRect");
    Point location = new Point();
    resultRect.set(srcRect);
    if (srcRect.width() > destRect.width() || srcRect.height() > destRect.height()) {
      // Passing resultRect as both source and output works because fitInto reads all source sizes
      // before it writes the result.
      fitInto(resultRect, destRect, resultRect);
    }
    switch (horzAlign) {
      case CENTER:
        // Example: dest 0..300 and width 100 give x = 100.
        location.x = (destRect.left + destRect.right - resultRect.width()) / 2;
        break;
      case LEFT:
        location.x = destRect.left;
        break;
      case RIGHT:
        location.x = destRect.right - resultRect.width();
        break;
      default:
        break;
    }
    switch (vertAlign) {
      case CENTER:
        location.y = (destRect.top + destRect.bottom - resultRect.height()) / 2;
        break;
      case TOP:
        location.y = destRect.top;
        break;
      case BOTTOM:
        location.y = destRect.bottom - resultRect.height();
        break;
      default:
        break;
    }
    resultRect.offsetTo(location.x, location.y);
  }

  /**
   * Gets for the provided srcRect and the given mode the rect on screen
   *
   * @param srcRect the original src rect (mask, avatar etc.)
   * @param mode the scale mode to apply
   * @param resultRect the rect where the result is stored
   */
  public void getRectFor(Rect srcRect, Mode mode, Rect resultRect) {
    Objects.requireNonNull(srcRect, "srcRect");
    Objects.requireNonNull(mode, "mode");
    Objects.requireNonNull(resultRect, "resultRect");
    // The view rect sits at the origin. Before layout it is empty.
    Rect localRect = new Rect(0, 0, getWidth(), getHeight());
    switch (mode) {
      case ASPECT_FIT:
        fitInto(srcRect, localRect, resultRect);
        break;
      case ASPECT_FILL:
        // If the view is empty, resultRect is left as the caller passed it.
        if (!localRect.isEmpty()) {
          fitInto(srcRect, localRect, resultRect);
          float scale; // Scale value of the image
          // After fitInto one side matches the view. Dividing by the ratio of the other side grows
          // the rect until it covers the view. Example: src 400x200 in 100x100 fits as 100x50,
          // scale 0.5, result 200x100 centred at (-50,0).
          if (resultRect.width() == localRect.width()) {
            // Scale to lengthen its smaller side to match the
            // corresponding side of the view
            scale = (float) resultRect.height() / localRect.height();
          } else {
            scale = (float) resultRect.width() / localRect.width();
          }
          resultRect.set(
              resultRect.left,
              resultRect.top,
              resultRect.left + Math.round(resultRect.width() / scale),
              resultRect.top + Math.round(resultRect.height() / scale)
          );
          centerAt(resultRect, localRect, resultRect);
        }
        break;
      case STRETCH:
        resultRect.set(0, 0, getWidth(), getHeight());
        break;
      // Repetition comes from the tile mode set in redrawBufferCanvas for the mask and in
      // drawDrawable for the image. Here TILE only covers the whole view.
      case TILE:
        resultRect.set(0, 0, getWidth(), getHeight());
        break;
      case CENTER:
        placeInto(srcRect, localRect, HorzRectAlign.CENTER, VertRectAlign.CENTER, resultRect);
        break;
      case TOP:
        placeInto(srcRect, localRect, HorzRectAlign.CENTER, VertRectAlign.TOP, resultRect);
        break;
      case BOTTOM:
        placeInto(srcRect, localRect, HorzRectAlign.CENTER, VertRectAlign.BOTTOM, resultRect);
        break;
      case LEFT:
        placeInto(srcRect, localRect, HorzRectAlign.LEFT, VertRectAlign.CENTER, resultRect);
        break;
      case RIGHT:
        placeInto(srcRect, localRect, HorzRectAlign.RIGHT, VertRectAlign.CENTER, resultRect);
        break;
      case TOP_LEFT:
        placeInto(srcRect, localRect, HorzRectAlign.LEFT, VertRectAlign.TOP, resultRect);
        break;
      case TOP_RIGHT:
        placeInto(srcRect, localRect, HorzRectAlign.RIGHT, VertRectAlign.TOP, resultRect);
        break;
      case BOTTOM_LEFT:
        placeInto(srcRect, localRect, HorzRectAlign.LEFT, VertRectAlign.BOTTOM, resultRect);
        break;
      case BOTTOM_RIGHT:
        placeInto(srcRect, localRect, HorzRectAlign.RIGHT, VertRectAlign.BOTTOM, resultRect);
        break;
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A zero size keeps the existing buffer.
    if (w == 0 || h == 0) return;
    if (bufferBitmap != null &&
        bufferBitmap.getWidth() == w &&
        bufferBitmap.getHeight() == h) {
      return;
    }
    if (bufferBitmap != null) {
      // The old buffer is recycled before a new one replaces it. Same-size changes return above
      // and keep the buffer and its content.
      bufferBitmap.recycle();
    }
    if (w > MAX_BITMAP_SIZE || h > MAX_BITMAP_SIZE) {
      bufferBitmap = null;
      bufferCanvas = null;
    } else {
      bufferBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      bufferCanvas = new Canvas(bufferBitmap);
      // A new bitmap is blank, so it must be filled now for onDraw to copy.
      redrawBufferCanvas(bufferCanvas);
    }
    invalidate();
  }

  /**
   * Draws this image with the mask applied into the given canvas
   * @param canvas the canvas to draw into
   */
  protected void redrawBufferCanvas(Canvas canvas) {
    Drawable drawable = getDrawable();
    // Nothing is drawn without both a drawable and a mask, or when the size is too large and no
    // canvas was passed.
    if (drawable == null || maskBitmap == null || canvas == null) {
      return;
    }
    if (bufferBitmap != null) {
      // Clears to transparent so SRC_IN tests only the alpha of the mask drawn next.
      bufferBitmap.eraseColor(Color.TRANSPARENT);
    }
    getRectFor(srcMaskRect, maskMode, destMaskRect);
    if (maskMode == Mode.TILE) {
      BitmapDrawable maskDrawable = new BitmapDrawable(maskBitmap);
      maskDrawable.setBounds(destMaskRect);
      maskDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      maskDrawable.draw(canvas);
    } else {
      canvas.drawBitmap(maskBitmap, srcMaskRect, destMaskRect, antialiasedPaint);
    }
    // Must come after the mask, since SRC_IN keeps image pixels only where the mask is already
    // drawn.
    drawDrawable(canvas, drawable);
  }

  /**
   * Draws the drawable in the canvas with just the current image mode applied
   * @param canvas the canvas where draw the drawable
   * @param drawable the drawable to be drawn
   */
  private void drawDrawable(Canvas canvas, Drawable drawable) {
    if (drawable == null) {
      return;
    }
    // Only a BitmapDrawable gets the mode bounds and the SRC_IN mode. Other drawables are drawn
    // with their current bounds and no masking.
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      Paint paint = bitmapDrawable.getPaint();
      if (maskBitmap == null) {
        // The transfer mode is set on the drawable's own paint and persists, so it is cleared once
        // the mask is removed.
        paint.setXfermode(null);
      } else {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      }
      Bitmap bitmap = bitmapDrawable.getBitmap();
      srcImageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
      getRectFor(srcImageRect, imageMode, destImageRect);
      drawable.setBounds(destImageRect);
      Shader.TileMode tileMode = imageMode == Mode.TILE ? Shader.TileMode.REPEAT : null;
      bitmapDrawable.setTileModeXY(tileMode, tileMode);
    }
    drawable.draw(canvas);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (maskBitmap == null) {
      drawDrawable(canvas, getDrawable());
    } else {
      // Without a buffer, the mask and image are composed on each draw, in a transparent layer so
      // that SRC_IN sees the mask and not the background below.
      if (bufferBitmap == null) {
        int layer = canvas.saveLayer(null, null);
        redrawBufferCanvas(canvas);
        canvas.restoreToCount(layer);
      } else {
        canvas.drawBitmap(bufferBitmap, 0, 0, antialiasedPaint);
      }
    }
  }


}
