/*
 * Converts a YUV_420_888 Image into an ARGB_8888 Bitmap with RenderScript's YUV-to-RGB intrinsic.
 * toBitmap flattens the image planes into one byte array, copies it into an input allocation, runs
 * the intrinsic into an RGBA allocation sized to the image, and copies that into a new bitmap. The
 * RenderScript context and script live as long as the object; after destroy, toBitmap can no
 * longer be used.
 */
package ru.prinorex.visio;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.util.Objects;

class YuvConverter {

    private final ScriptIntrinsicYuvToRGB script;

    private final RenderScript rs;

    public YuvConverter(Context context) {
        Objects.requireNonNull(context, "context");

        rs = RenderScript.create(context);
        script = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
    }

    public Bitmap toBitmap(Image src) {
        Objects.requireNonNull(src, "image");

        byte[] data = ImageUtils.yuv420ToByteArray(src);

        // A one-dimensional byte allocation exactly as long as the flattened frame data.
        Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(data.length);
        Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

        try {
            Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(src.getWidth()).setY(src.getHeight());

            Allocation out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

            try {
                in.copyFrom(data);

                script.setInput(in);
                script.forEach(out);

                // Each call returns a new bitmap that the caller owns and must recycle, as
                // BarcodeImageReader does.
                Bitmap bmpout = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                out.copyTo(bmpout);

                return bmpout;
            } finally {
                // Both allocations are freed on every call, even if the conversion throws, so
                // nothing builds up between frames.
                out.destroy();
            }
        } finally {
            in.destroy();
        }
    }

    public void destroy() {
        // The script is destroyed before the context it was created in.
        script.destroy();
        rs.destroy();
    }
}
