/*
 * Builds a small screen from the library's views, lays it out at a fixed 320x480, draws it into a
 * bitmap and saves it as a PNG, then runs two JPEG-encoded QR frames through a BarcodeImageReader
 * and prints every decoded value. qr() makes the 200x200 QR bitmap used both as the image view's
 * picture and as the source of each frame. qrFrame() compresses that bitmap into a frame, and
 * deliver() hands the frame to the reader through a mocked ImageReader on its own thread. The ML
 * Kit context is initialised before the reader is built, and the reader is destroyed only after
 * both frames have been handed over.
 */
package ru.prinorex.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.Image;
import android.media.ImageReader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.mlkit.common.internal.CommonComponentRegistrar;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

import ru.prinorex.core.view.NativeView;
import ru.prinorex.core.view.button.NativeButton;
import ru.prinorex.core.view.imageview.NativeImageView;
import ru.prinorex.core.view.scrollview.NativeScrollView;
import ru.prinorex.visio.BarcodeImageReader;
import standin.FrameImage;
import standin.ZxingBarcodeScanner;

/**
 * The library as an app uses it, run in Robolectric: draws a small screen into target/example.png,
 * then scans two camera frames. Run it with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

    @Test
    public void run() throws Exception {
        // The one application context serves every view and the reader.
        Context context = RuntimeEnvironment.getApplication();

        // A screen: a drawn banner, a button and a masked image in a scroll view.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        NativeView banner = new NativeView(context);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(30, 90, 200));
        // The listener runs at draw time, not here, and reads the shared paint then. The circle
        // sits at the banner's horizontal centre with radius 40 around y 50, so it spans y 10 to
        // 90, inside the 100-pixel height given below.
        banner.setOnDrawListener(canvas -> canvas.drawCircle(canvas.getWidth() / 2f, 50, 40, paint));
        column.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, 100);
        NativeButton button = new NativeButton(context);
        button.setText("Scan");
        column.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        NativeImageView photo = new NativeImageView(context);
        // false gives dark modules on a light ground, the ordinary QR look.
        photo.setImageBitmap(qr("https://example.test/", false));
        // A radius-50 circle centred at 50,50 touches all four edges of the 100x100 bitmap, so
        // only its corners stay transparent.
        Bitmap circle = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new Canvas(circle).drawCircle(50, 50, 50, paint);
        photo.setMaskBitmap(circle);
        // ASPECT_FILL scales by the larger of the two ratios and centres the overflow. In a
        // 320x200 view the 200x200 QR becomes 320x320 drawn from y -60, so its top and bottom are
        // cut off.
        photo.setImageMode(NativeImageView.Mode.ASPECT_FILL);
        column.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, 200);
        NativeScrollView screen = new NativeScrollView(context);
        screen.addView(column);

        // EXACTLY specs force the scroll view to 320x480 whatever its content asks for. Without
        // measure and layout every view stays 0x0 and draws nothing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 480);
        Bitmap shot = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, so under Maven the PNG lands in the
        // target folder.
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn into target/example.png");

        // Scanning: what an app's merged manifest starts on a device, then two camera frames.
        MlKitContext.initializeIfNeeded(context,
                Arrays.asList(new CommonComponentRegistrar(), new VisionCommonRegistrar()));
        BarcodeImageReader scanner = new BarcodeImageReader(context);
        scanner.setBarcodeScanner(new ZxingBarcodeScanner());
        // Turned on before the second frame, whose code is light on dark, is delivered. The first
        // frame is ordinary dark on light.
        scanner.setUseReverseFrame(true);
        // Prints getRawValue for every barcode in the list the reader reports.
        scanner.setOnBarcodeDetectedListener(barcodes -> {
            for (Barcode barcode : barcodes) System.out.println("code: " + barcode.getRawValue());
        });
        // deliver joins its worker thread, so the second frame is handed over only after
        // onImageAvailable has returned for the first.
        deliver(scanner, qrFrame("dark on light", false));
        deliver(scanner, qrFrame("light on dark", true));
        // Reached only after both deliver calls have joined, so no onImageAvailable call is still
        // running when the reader is destroyed.
        scanner.destroy();
    }

    /** Hands a frame over as a camera's ImageReader would, on a background thread. */
    public static void deliver(BarcodeImageReader scanner, Image frame) throws InterruptedException {
        // Only acquireLatestImage is stubbed. Any other call the reader makes on the mock gets
        // Mockito's default, such as null or 0.
        ImageReader camera = Mockito.mock(ImageReader.class);
        Mockito.when(camera.acquireLatestImage()).thenReturn(frame);
        // onImageAvailable runs off the test thread, as it would on a camera reader's background
        // handler. join then makes the whole hand-over synchronous for the caller.
        Thread thread = new Thread(() -> scanner.onImageAvailable(camera));
        thread.start();
        thread.join();
    }

    /** A camera frame holding a QR code as JPEG. */
    public static FrameImage qrFrame(String text, boolean lightOnDark) throws WriterException {
        Bitmap bitmap = qr(text, lightOnDark);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 90 is lossy, so pixels near module edges are no longer pure black and
        // white when decoded.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return FrameImage.jpeg(jpeg.toByteArray(), bitmap.getWidth(), bitmap.getHeight());
    }

    public static Bitmap qr(String text, boolean lightOnDark) throws WriterException {
        // The loops below read exactly 200x200 cells, so they rely on the returned matrix being at
        // least that size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // A set bit is a dark module, and comparing it with lightOnDark flips the mapping.
                // With false, set becomes black and clear becomes white. With true, set becomes
                // white and clear becomes black, giving the inverted frame.
                bitmap.setPixel(x, y, matrix.get(x, y) != lightOnDark ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
