/*
 * Stand-in for a camera frame, android.media.Image: the host here has no camera device, and
 * Robolectric's ImageReader can't be fed JPEG or YUV frames. It holds JPEG bytes in one plane, or
 * Y, U and V planes with their strides.
 */
package standin;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public class FrameImage extends Image {
    private final int format;
    private final int width;
    private final int height;
    private final Plane[] planes;
    private boolean closed;

    private FrameImage(int format, int width, int height, Plane... planes) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.planes = planes;
    }

    public static FrameImage jpeg(byte[] jpeg, int width, int height) {
        return new FrameImage(ImageFormat.JPEG, width, height, plane(jpeg, 0, 0));
    }

    /** Y has a pixel stride of 1; U and V share their row and pixel strides, as camera2 gives them. */
    public static FrameImage yuv420(int width, int height, byte[] y, int yRowStride,
                                    byte[] u, byte[] v, int uvRowStride, int uvPixelStride) {
        return new FrameImage(ImageFormat.YUV_420_888, width, height, plane(y, yRowStride, 1),
                plane(u, uvRowStride, uvPixelStride), plane(v, uvRowStride, uvPixelStride));
    }

    /** Like a camera's plane, it hands out the same buffer each time. */
    private static Plane plane(byte[] data, int rowStride, int pixelStride) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return new Plane() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return pixelStride;
            }

            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        };
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public int getFormat() {
        return format;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getTimestamp() {
        // Returns a fixed 0 here, where a camera Image gives its capture time.
        return 0;
    }

    @Override
    public int getTransform() {
        return 0;
    }

    @Override
    public int getScalingMode() {
        return 0;
    }

    @Override
    public Plane[] getPlanes() {
        return planes;
    }

    @Override
    public void close() {
        // Only sets the flag, so getPlanes and the getters keep working afterwards;
        // android.media.Image throws IllegalStateException from them once it is closed.
        closed = true;
    }
}
