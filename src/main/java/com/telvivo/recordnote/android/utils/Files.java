/*
 * Wraps a path as a File and guesses a MIME type from a URI's file extension.
 */
package com.telvivo.recordnote.android.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class Files {
    public static File getFile(String path) {
        return new File(path);
    }

    public static String getMimeType(Context context, Uri uri) {
        // The extension is lowercased before lookup, so "a.JPG" maps like "a.jpg". An unknown or
        // missing extension falls back to octet-stream.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }
}
