/*
 * Stand-in for ML Kit's BarcodeScanner: ML Kit's detector is an Android native library that can't
 * load off a device. This one decodes with ZXing (com.google.zxing:core, default hints) and answers
 * real ML Kit Barcode objects. Only process(InputImage), which BarcodeImageReader calls, and close()
 * work; the other members refuse.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ZxingBarcodeScanner implements BarcodeScanner {

    @Override
    public Task<List<Barcode>> process(InputImage image) {
        List<Barcode> barcodes = new ArrayList<>();
        try {
            // MultiFormatReader.decode yields at most one code per image, so the list holds zero
            // or one Barcode, while ML Kit returns every code it finds.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(luminance(image))));
            barcodes.add(new Barcode(new ZxingSource(result)));
        } catch (NotFoundException e) {
            // No code in this image.
        }
        // The Task is already complete when returned, whereas ML Kit's process completes it later,
        // off the calling thread.
        return Tasks.forResult(barcodes);
    }

    /** The bitmap of a bitmap or JPEG input, else the Y plane of a YUV input. */
    private static LuminanceSource luminance(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        }
        Image.Plane y = image.getPlanes()[0];
        ByteBuffer buffer = y.getBuffer().duplicate();
        buffer.rewind();
        byte[] data = new byte[y.getRowStride() * image.getHeight()];
        buffer.get(data, 0, Math.min(data.length, buffer.remaining()));
        return new PlanarYUVLuminanceSource(data, y.getRowStride(), image.getHeight(), 0, 0,
                image.getWidth(), image.getHeight(), false);
    }

    /** ZXing's text, raw bytes, format and corner points, as ML Kit's Barcode reads them. */
    private static class ZxingSource implements BarcodeSource {
        private final Result result;

        ZxingSource(Result result) {
            this.result = result;
        }

        @Override
        public int getFormat() {
            switch (result.getBarcodeFormat()) {
                case AZTEC: return Barcode.FORMAT_AZTEC;
                case CODABAR: return Barcode.FORMAT_CODABAR;
                case CODE_39: return Barcode.FORMAT_CODE_39;
                case CODE_93: return Barcode.FORMAT_CODE_93;
                case CODE_128: return Barcode.FORMAT_CODE_128;
                case DATA_MATRIX: return Barcode.FORMAT_DATA_MATRIX;
                case EAN_8: return Barcode.FORMAT_EAN_8;
                case EAN_13: return Barcode.FORMAT_EAN_13;
                case ITF: return Barcode.FORMAT_ITF;
                case PDF_417: return Barcode.FORMAT_PDF417;
                case QR_CODE: return Barcode.FORMAT_QR_CODE;
                case UPC_A: return Barcode.FORMAT_UPC_A;
                case UPC_E: return Barcode.FORMAT_UPC_E;
                default: return Barcode.FORMAT_UNKNOWN;
            }
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public String getDisplayValue() {
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            return result.getRawBytes();
        }

        @Override
        public Point[] getCornerPoints() {
            ResultPoint[] points = result.getResultPoints();
            Point[] corners = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                corners[i] = new Point(Math.round(points[i].getX()), Math.round(points[i].getY()));
            }
            return corners;
        }

        @Override
        public Rect getBoundingBox() {
            Rect box = null;
            for (Point corner : getCornerPoints()) {
                if (box == null) box = new Rect(corner.x, corner.y, corner.x, corner.y);
                else box.union(corner.x, corner.y);
            }
            return box;
        }

        @Override
        public int getValueType() {
            // Throws here, where ML Kit's Barcode gives a value type such as text or URL.
            throw new UnsupportedOperationException();
        }

        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Barcode.Email getEmail() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Barcode.Phone getPhone() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Barcode.Sms getSms() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Barcode.WiFi getWifi() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Does nothing here, whereas ML Kit's close releases its detector.
     */
    @Override
    public void close() {
    }

    @Override
    public Task<List<Barcode>> process(MlImage image) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<List<Barcode>> process(Bitmap bitmap, int rotationDegrees) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<List<Barcode>> process(Image image, int rotationDegrees) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<List<Barcode>> process(Image image, int rotationDegrees, Matrix matrix) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<List<Barcode>> process(ByteBuffer buffer, int width, int height, int rotationDegrees, int format) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getDetectorType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Feature[] getOptionalFeatures() {
        throw new UnsupportedOperationException();
    }
}
