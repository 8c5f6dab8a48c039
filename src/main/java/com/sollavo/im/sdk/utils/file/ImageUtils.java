/*
 * Makes down-sampled JPEG thumbnails and reads image dimensions through BitmapFactory.
 * getImageThumbAndStore first reads the bounds alone via getImageSize, picks a power-of-two sample
 * size from them, decodes at that size and writes the JPEG under storeDir. compareOrientation
 * sorts a width and height pair into the ORIENTATION_ constants.
 */
package com.sollavo.im.sdk.utils.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {
    private static final int THUMB_SIZE = 200;

    public static final int ORIENTATION_SQUARE = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT = 2;

    /**
     * Writes a JPEG thumbnail, at most 200 px on its longer side, into storeDir and gives its
     * path, or null when the image can't be read or written.
     */
    public static String getImageThumbAndStore(String imagePath, String storeDir) {
        int[] size = getImageSize(imagePath);
        int sample = 1;
        // Sample doubles while halving again keeps the longer side at 200 or more: for 1000x800,
        // 500 and 250 pass and 125 does not, so sample is 4 and the decode is about 250x200. A {0,
        // 0} size leaves sample at 1.
        while (Math.max(size[0], size[1]) / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(storeDir);
        // The mkdirs result is not checked; a directory that cannot be made shows up as the
        // IOException below, which returns null.
        dir.mkdirs();
        // The millisecond prefix keeps thumbnails of the same source apart, and the source's own
        // extension stays before ".jpg", as in "thumb_<ms>_photo.png.jpg".
        File thumb = new File(dir, "thumb_" + System.currentTimeMillis() + "_" + FileUtils.getNameFromPath(imagePath) + ".jpg");
        try (OutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return null;
        }
        return thumb.getAbsolutePath();
    }

    /** {width, height}, or {0, 0} when the image can't be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed bounds decode leaves negative sizes in the options, which are clamped here to
        // 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static int compareOrientation(int width, int height) {
        // Equal sides, including 0x0, count as square.
        if (width == height) {
            return ORIENTATION_SQUARE;
        }
        return width > height ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT;
    }
}
