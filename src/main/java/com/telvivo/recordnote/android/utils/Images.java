/*
 * Loads an image downsampled to fit a bounding box and re-encodes it as JPEG bytes, for example
 * for upload.
 */
package com.telvivo.recordnote.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class Images {
    /**
     * The image at path, scaled down by powers of two to fit maxWidth x maxHeight, as JPEG bytes.
     */
    public static byte[] getFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass fills only outWidth and outHeight, which the loop uses to pick the
        // sample size.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles until both sides fit. Example: 4000x3000 with a 1080x1920 limit tries 1, then 2
        // (2000 is still too wide), then 4, and stops at about 1000x750.
        while (options.outWidth / options.inSampleSize > maxWidth || options.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        // The second pass must decode real pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The pixels are already in the JPEG stream, so the bitmap's memory can be freed before
        // returning.
        bitmap.recycle();
        return out.toByteArray();
    }
}
