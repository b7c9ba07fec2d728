/*
 * Checks that BarcodeImageReader decodes camera frames with the scanner it is given and passes the
 * raw values to its listener. This covers JPEG frames, YUV frames read through their padded Y
 * rows, light-on-dark codes only when reverse frames are on, and nothing after destroy. Every
 * frame is closed, even with no scanner or listener. It also checks how ImageUtils packs YUV
 * planes into NV21.
 */
package ru.prinorex.visio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.prinorex.example.Example.deliver;
import static ru.prinorex.example.Example.qrFrame;

import android.content.Context;

import com.google.mlkit.common.internal.CommonComponentRegistrar;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.FrameImage;
import standin.ZxingBarcodeScanner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeImageReaderTest {
    private static final int SIZE = 200;

    private final Context context = RuntimeEnvironment.getApplication();
    private final BarcodeImageReader reader = new BarcodeImageReader(context);
    /**
     * Holds the raw values from every listener call, in arrival order, and stays empty when
     * nothing is reported.
     */
    private final List<String> found = new ArrayList<>();

    @Before
    public void setUp() {
        // What an app's merged manifest starts on a device.
        MlKitContext.initializeIfNeeded(context,
                Arrays.asList(new CommonComponentRegistrar(), new VisionCommonRegistrar()));
        reader.setBarcodeScanner(new ZxingBarcodeScanner());
        reader.setOnBarcodeDetectedListener(barcodes -> {
            for (Barcode barcode : barcodes) found.add(barcode.getRawValue());
        });
    }

    @Test
    public void theCodesOfAJpegFrameReachTheListener() throws Exception {
        FrameImage frame = qrFrame("dark on light", false);

        deliver(reader, frame);

        assertEquals(List.of("dark on light"), found);
        assertTrue(frame.isClosed());
    }

    @Test
    public void lightOnDarkCodesAreFoundOnlyWithReverseFramesOn() throws Exception {
        // Only the middle frame, sent with reverse frames on and before destroy, may reach the
        // listener.
        deliver(reader, qrFrame("off", true));
        reader.setUseReverseFrame(true);
        deliver(reader, qrFrame("on", true));
        reader.destroy();
        deliver(reader, qrFrame("destroyed", true));

        assertEquals(List.of("on"), found);
    }

    @Test
    public void theLuminanceOfAYuvFrameIsScanned() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("yuv", BarcodeFormat.QR_CODE, SIZE, SIZE);
        // Each Y row is padded by 16 bytes, 216 in all, so the reader has to step through rows by
        // the stride. A read based on the width would shift every row after the first.
        int rowStride = SIZE + 16;
        byte[] y = new byte[rowStride * SIZE];
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) y[row * rowStride + col] = (byte) (matrix.get(col, row) ? 0 : 255);
        }
        // With a row stride of SIZE and a pixel stride of 2, there are 100 chroma rows of 200
        // bytes, each holding 100 samples at every other byte. 128 is the neutral chroma value,
        // which leaves a grey image.
        byte[] chroma = new byte[SIZE * SIZE / 2];
        Arrays.fill(chroma, (byte) 128);

        deliver(reader, FrameImage.yuv420(SIZE, SIZE, y, rowStride, chroma, chroma, SIZE, 2));

        assertEquals(List.of("yuv"), found);
    }

    @Test
    public void withoutAScannerOrAListenerTheFrameIsOnlyClosed() throws Exception {
        reader.setBarcodeScanner(null);
        FrameImage first = qrFrame("no scanner", false);
        deliver(reader, first);
        reader.setBarcodeScanner(new ZxingBarcodeScanner());
        reader.setOnBarcodeDetectedListener(null);
        FrameImage second = qrFrame("no listener", false);
        deliver(reader, second);

        assertEquals(List.of(), found);
        assertTrue(first.isClosed() && second.isClosed());
    }

    @Test
    public void yuvFramesPackIntoNv21WithTheirStrides() {
        // 4x2 frame, Y rows padded to 6, U and V interleaved with a pixel stride of 2.
        byte[] y = {1, 2, 3, 4, 0, 0, 5, 6, 7, 8, 0, 0};
        byte[] u = {10, 0, 11, 0};
        byte[] v = {20, 0, 21, 0};

        byte[] nv21 = ImageUtils.yuv420ToByteArray(FrameImage.yuv420(4, 2, y, 6, u, v, 4, 2));

        // NV21 takes the Y bytes first, 8 of them with the row padding dropped. It then alternates
        // V and U for each chroma sample, V first: the 2x1 samples at indices 0 and 2 give 20,10
        // and 21,11.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 20, 10, 21, 11}, nv21);
    }
}
