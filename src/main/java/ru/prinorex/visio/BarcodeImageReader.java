/*
 * Acts as an ImageReader frame callback: it takes the newest frame, scans it synchronously with
 * the ML Kit barcode scanner, and may also scan a colour-inverted copy, then passes the combined
 * results to the listener. The setters, destroy and frame scanning share one lock, so the scanner,
 * listener or converter change only between frames, and the converter is never destroyed
 * mid-frame. The converter exists only while reverse-frame mode is on, and destroy releases it.
 */
package ru.prinorex.visio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class BarcodeImageReader implements ImageReader.OnImageAvailableListener {

    /**
     * Static, so it turns logging on or off for all instances at once.
     */
    public static boolean isDebug;

    private final Context context;

    private final Object lock = new Object();

    private BarcodeScanner barcodeScanner;
    private OnBarcodeDetectedListener onBarcodeDetectedListener;
    /**
     * Written under the lock but read without it by isUseReverseFrame.
     */
    private boolean useReverseFrame = false;
    /**
     * Created when reverse mode is switched on and destroyed when it is switched off or destroy
     * runs.
     */
    private YuvConverter yuvConverter;

    public BarcodeImageReader(Context context) {
        this.context = Objects.requireNonNull(context, "context");
    }

    public void setOnBarcodeDetectedListener(OnBarcodeDetectedListener listener) {
        synchronized (lock) {
            onBarcodeDetectedListener = listener;
        }
    }

    public void setBarcodeScanner(BarcodeScanner scanner) {
        synchronized (lock) {
            barcodeScanner = scanner;
        }
    }

    public boolean isUseReverseFrame() {
        return useReverseFrame;
    }

    public void setUseReverseFrame(boolean useReverseFrame) {
        synchronized (lock) {
            this.useReverseFrame = useReverseFrame;

            if (useReverseFrame) {
                if (yuvConverter == null) {
                    yuvConverter = new YuvConverter(context);
                }
            } else if (yuvConverter != null) {
                yuvConverter.destroy();
                yuvConverter = null;
            }
        }
    }

    /**
     * useReverseFrame stays true after this call, but the null converter makes later frames skip
     * the inverted pass.
     */
    public void destroy() {
        synchronized (lock) {
            if (yuvConverter != null) {
                yuvConverter.destroy();
                yuvConverter = null;
            }
        }
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // acquireLatestImage drops older queued frames; try-with-resources closes the image on
        // every path, including early returns, so the reader's buffers are freed.
        try (Image image = reader.acquireLatestImage()) {
            if (image == null) return;

            if (isDebug) {
                Log.d("Scanner", "Start frame processing: w=" + image.getWidth() + ", h="
                        + image.getHeight() + ", format=" + image.getFormat());
            }

            List<Barcode> barcodeResults;
            OnBarcodeDetectedListener listener;

            synchronized (lock) {
                // A frame arriving before both the listener and the scanner are set is simply
                // dropped.
                if (onBarcodeDetectedListener == null || barcodeScanner == null) return;
                // Taken under the lock, so a listener cleared meanwhile still gets this frame.
                listener = onBarcodeDetectedListener;

                InputImage img = InputImage.fromMediaImage(image, 0);

                // Blocks while holding the lock, so any setter called from another thread waits
                // until this frame's scans finish.
                barcodeResults = detectBarcodesSync(img);

                // Also scan the color-inverted frame
                if (useReverseFrame && yuvConverter != null) {
                    Bitmap bmp = null;

                    // Frames in other formats yield no bitmap, and the inverted pass is skipped
                    // for them.
                    if (image.getFormat() == ImageFormat.YUV_420_888) {
                        bmp = yuvConverter.toBitmap(image);
                    } else if (image.getFormat() == ImageFormat.JPEG) {
                        bmp = ImageUtils.imageJPEGToBitmap(image);
                    }

                    if (bmp != null) {
                        try {
                            Bitmap invertedBmp = ImageUtils.invert(bmp);

                            try {
                                img = InputImage.fromBitmap(invertedBmp, 0);

                                // Results from both passes are merged into one list, so a barcode
                                // found in both the normal and the inverted image is reported
                                // twice.
                                barcodeResults.addAll(detectBarcodesSync(img));
                            } finally {
                                // The inverted bitmap is recycled first, then the converted source
                                // bitmap, even when the scan throws.
                                invertedBmp.recycle();
                            }
                        } finally {
                            bmp.recycle();
                        }
                    }
                }
            }

            if (barcodeResults.size() > 0) {
                // Called outside the lock, so a slow listener does not block the setters; an empty
                // result list calls nothing.
                listener.onDetected(barcodeResults);
            }
        } catch (Exception e) {
            // Scanner failures and interruptions are only printed, and the frame is lost.
            e.printStackTrace();
        }
    }

    /**
     * Tasks.await throws when called on the main thread, so the reader's callback handler must be
     * a background thread; a failed task surfaces as ExecutionException before getResult runs.
     */
    private List<Barcode> detectBarcodesSync(InputImage image) throws ExecutionException, InterruptedException {
        Task<List<Barcode>> barcodesTask = barcodeScanner.process(image);

        Tasks.await(barcodesTask);

        List<Barcode> barcodeResults = barcodesTask.getResult();

        if (isDebug) {
            Log.d("Scanner", "After detection: barcodeResults=" + barcodeResults);
        }

        return barcodeResults;
    }
}
