package org.lansaza.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.lansaza.lib.AppLog;

/**
 * Static helpers for blurring bitmaps, choosing decode sample sizes and reading image bounds.
 */
public class BitmapUtils {

    private final static String TAG = "org.lansaza.lib.utils.k";

    public final static int MAX_DIMENSION = 200;

    /**
     * Copies a Bitmap to ARGB_8888 config
     * @param src  Source Bitmap
     * @return  copied bitmap
     */
    private static Bitmap copyToArgb8888(Bitmap src) {
        // Holds every pixel at once, so a 1000x1000 source needs 1,000,000 ints, about 4 MB, on
        // top of both bitmaps.
        int[] argbData = new int[src.getWidth() * src.getHeight()];
        src.getPixels(argbData, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(argbData, 0 , bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    /**
     * Returns a blur image based on provided source bitmap
     * @param context Context used to obtain rs
     * @param src Source bitmap
     * @param radius Blur radius
     * @return Blurred bitmap
     */
    public static Bitmap blur(Context context, Bitmap src, float radius) {
        RenderScript rs = RenderScript.create(context);
        boolean copied = false;
        Bitmap dst;

        // RGB_565 bitmaps are converted to ARGB_8888 first
        if (null != src.getConfig() && src.getConfig().equals(Bitmap.Config.RGB_565)) {
            src = copyToArgb8888(src);
            copied = true;
        }

        // Radii above 25 are reached by downscaling the source
        int factor = 1;
        // Each halving of the radius halves the image size instead. Radius 100 becomes 50, then
        // 25, with factor 4, so a 400x300 source is blurred at 100x75 with radius 25.
        while (radius > 25) {
            radius /= 2;
            factor *= 2;
        }
        if (factor > 1) {
            // Math.max keeps each side at least 1 pixel, because a bitmap cannot have a zero width
            // or height.
            src = Bitmap.createScaledBitmap(src,  Math.max(1, src.getWidth() / factor), Math.max(1, src.getHeight() / factor), true);
            copied = true;
        }

        // Sized from the possibly downscaled source, so for radii above 25 the returned bitmap is
        // smaller than the input.
        dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);


        // Create an Allocation with the contents of the bitmap.
        Allocation tmpIn = Allocation.createFromBitmap(rs, src);

        // Create an Allocation of the destination bitmap.
        Allocation tmpOut = Allocation.createFromBitmap(rs, dst);

        // Instantiate a new Script.
        ScriptIntrinsicBlur blur;
        // The blur is built for the element type of the input allocation, which is always
        // ARGB_8888 or the source's own config here.
        blur = ScriptIntrinsicBlur.create(rs, tmpIn.getElement());

        // Set the blur radius
        blur.setRadius(radius);
        blur.setInput(tmpIn);

        // Perform the Renderscript
        blur.forEach(tmpOut);

        // Copy the final bitmap created by the out Allocation to the outBitmap
        tmpOut.copyTo(dst);

        // Cleanup failures are only logged; the blurred bitmap is still returned.
        try {

            rs.destroy();
            tmpIn.destroy();
            tmpOut.destroy();
            blur.destroy();

            // Only intermediate copies made here are recycled; the caller's bitmap is never
            // touched.
            if (copied) {
                src.recycle();
            }

        } catch (Exception e) {

            AppLog.w(TAG, "Cannot properly cleanup resources", e);
        }

        return dst;
    }

    /**
     * Calculates a proper sample size for a bitmap based on target size
     * @param options   loaded BitmapOptions containing image size
     * @param reqWidth  Requested target with
     * @param reqHeight Requested target height
     * @return  A proper inSampleSize value
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final double height = options.outHeight;
        final double width = options.outWidth;
        int sampleSize = 1;

        // Doubles while both sides still exceed the request by more than 1.8 times the current
        // sample size. For 4000x3000 with a 1000x1000 request: 2222x1666 gives 2, then 1111x833
        // stops, so the result is 2. The result is always a power of two, at least 1.
        while (height / (sampleSize * 1.80) > reqHeight && width / (sampleSize * 1.80) > reqWidth) {
            sampleSize *= 2;
        }

        return sampleSize;
    }

    /**
     * Floors a given value to the square of an even number
     * @param size  Value to floor
     * @return  The largest square of an even number not above the given value
     */
    public static int floorToEvenSquare(int size) {

        // Truncates the root, then steps down to an even number: 50 gives 7, then 6, returning 36.
        // Inputs below 4 return 0.
        size = (int) Math.sqrt(size);

        while ((size % 2) != 0) {
            size -= 1;
        }

        return size * size;
    }

    /**
     * Reads bitmap bounds without loading the bitmap itself
     * @param in    an InputStream to the bitmap data
     * @param rect  a Rect that receives the bitmap size
     * @return  true if the bounds could be read
     */
    public static boolean readBitmapBounds(final InputStream in, final Rect rect) {
        InputStream bin = in;
        try {
            // The stream is closed in every case, so it cannot be reused by the caller.
            if (!(in instanceof BufferedInputStream)) {
                bin = new BufferedInputStream(in);
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bin, null, options);
            // An undecodable stream does not throw here; it leaves -1 sizes and false is
            // returned.
            if (options.outWidth < 0 || options.outHeight < 0) {
                return false;
            }
            rect.set(0, 0, options.outWidth, options.outHeight);
            return true;
        } catch (Exception e) {
            AppLog.w(TAG, "Unable to read bitmap");
            return false;
        }
        finally {
            try {
                bin.close();
            } catch (Exception ignored) {}
        }
    }

}
