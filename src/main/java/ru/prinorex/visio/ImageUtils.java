/*
 * Converts camera Images into forms a decoder can read: JPEG plane 0 into a Bitmap, the three
 * YUV_420_888 planes into one NV21 byte array, and a bitmap into its colour negative. The methods
 * are static and keep no state, and each reads its input without changing it.
 */
package ru.prinorex.visio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Frame helpers for BarcodeImageReader and YuvConverter.
 */
class ImageUtils {

    private ImageUtils() {}

    /**
     * Decodes the JPEG bytes of plane 0; null when they don't decode.
     */
    static Bitmap imageJPEGToBitmap(Image image) {
        // A JPEG Image has a single plane that holds the whole compressed file.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // Read from the start: scanning the frame may have moved the buffer's position already.
        byte[] bytes = new byte[buffer.limit()];
        // The array is sized by limit, not remaining(). The absolute get(i) leaves the buffer's
        // position untouched, so the buffer stays as it was for any later reader.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = buffer.get(i);
        }
        // BitmapFactory returns null for bytes it cannot decode, and that null is passed straight
        // back.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * A new ARGB_8888 bitmap of the same size with each colour channel c turned to 255 - c and
     * alpha kept. The source is left as it was.
     */
    static Bitmap invert(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        // One int per pixel, so a 640x480 frame takes 307200 ints in memory.
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // The XOR flips the low 24 bits, which hold R, G and B, and leaves the alpha byte
            // alone. For example, 0xFF1E5AC8 becomes 0xFFE1A537.
            pixels[i] ^= 0x00FFFFFF;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Packs a YUV_420_888 frame into NV21: all Y rows, then V and U interleaved at half
     * resolution, each read with its plane's row and pixel stride. width * height * 3 / 2 bytes.
     */
    static byte[] yuv420ToByteArray(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        // Y takes width*height bytes and chroma takes half as many again. For example, 640x480
        // gives 307200 + 153600 = 460800 bytes.
        byte[] out = new byte[width * height * 3 / 2];
        int pos = 0;

        ByteBuffer y = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Indexing by row and pixel stride skips any padding at the end of each row. With
                // a row stride of 704 for width 640, row 1 starts at byte 704.
                out[pos++] = y.get(row * yRowStride + col * yPixelStride);
            }
        }

        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride();
        // The U strides also serve for V, because YUV_420_888 gives the U and V planes the same
        // row and pixel stride.
        int uvPixelStride = planes[1].getPixelStride();
        // Each chroma sample covers a 2x2 block of luma, hence half the rows and half the columns.
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int index = row * uvRowStride + col * uvPixelStride;
                // NV21 stores V before U in each pair.
                out[pos++] = v.get(index);
                out[pos++] = u.get(index);
            }
        }
        return out;
    }
}
