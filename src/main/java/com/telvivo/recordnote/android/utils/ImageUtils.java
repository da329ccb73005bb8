/*
 * Packs an image's file id with its pixel size into one "id&w=…&h=…" string, and parses it back
 * into an ImageUrl.
 */
package com.telvivo.recordnote.android.utils;

import android.graphics.BitmapFactory;

public class ImageUtils {
    /**
     * "fileId&w=W&h=H": appended to the download URL it still names the file.
     */
    public static String buildImageUrl(String localImagePath, String fileId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header for the width and height. No pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localImagePath, options);
        return fileId + "&w=" + options.outWidth + "&h=" + options.outHeight;
    }

    public static ImageUrl parseImageUrl(String url) {
        String[] parts = url.split("&");
        ImageUrl imageUrl = new ImageUrl();
        imageUrl.fileId = parts[0];
        // substring(2) drops the "w=" and "h=" prefixes. Example: "abc&w=640&h=480" gives id abc,
        // width 640, height 480.
        imageUrl.picWidth = Float.parseFloat(parts[1].substring(2));
        imageUrl.picHeight = Float.parseFloat(parts[2].substring(2));
        return imageUrl;
    }

    public static class ImageUrl {
        public String fileId;
        public float picWidth;
        public float picHeight;
    }
}
