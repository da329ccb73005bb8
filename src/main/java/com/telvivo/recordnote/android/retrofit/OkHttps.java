/*
 * Builds OkHttp request bodies and multipart parts for the multipart endpoints in APIService.
 * Strings become form-typed bodies. An image path is read and converted through Images before
 * upload, while a media path is uploaded unchanged from disk.
 */
package com.telvivo.recordnote.android.retrofit;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.telvivo.recordnote.android.MyApplication;
import com.telvivo.recordnote.android.utils.Files;
import com.telvivo.recordnote.android.utils.Images;
import com.telvivo.recordnote.android.utils.LogUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OkHttps {
    private static final String TAG = OkHttps.class.getSimpleName();

    @NonNull
    public static RequestBody createPartFromString(String descriptionString) {

        // The string is sent as bytes in the platform default charset, with MultipartBody.FORM as
        // the media type. A null argument throws when getBytes is called.
        return RequestBody.create(
                MultipartBody.FORM, descriptionString.getBytes());
    }

    @NonNull
    public static MultipartBody.Part prepareFilePart(String partName, String fileUri) {
        // The file is resolved through Files.getFile and then read through Images.getFile with
        // fixed arguments. The bytes that come back are what gets uploaded, rather than the file's
        // raw contents.
        File file = Files.getFile(fileUri);

        LogUtil.LogD(TAG, "prepareFilePart>>" + file.getAbsolutePath());
        byte[] bytes = Images.getFile(file.getAbsolutePath(), 1000, 1000);
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(Files.getMimeType(MyApplication.getInstance(), Uri.fromFile(file))),
                        bytes
                );
        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Unlike prepareFilePart, the file is streamed straight from disk, and its type is always
     * given as multipart/form-data instead of being looked up.
     */
    public static MultipartBody.Part prepareFilePartForMedia(String partName, String path) {
        File file = Files.getFile(path);
        // MultipartBody.Part is used to send also the actual file name
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part carries the file's own name as its filename, which is the same as in
        // prepareFilePart.
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
}
