/*
 * Starts a TakePhoto pick from the camera or the gallery, with a fixed crop size for each use. The
 * sizes are 400x300, 600x400 and 200x200.
 */
package com.telvivo.recordnote.android.utils;

import com.jph.takephoto.app.TakePhoto;

/**
 * 拍照(fromCamera=true)或从相册选取，按用途裁剪成不同尺寸
 */
public class TakePhotoHelper {

    /** 分类/书籍封面 4:3 */
    public void takePhotoClick_classify(TakePhoto takePhoto, boolean fromCamera) {
        take(takePhoto, fromCamera, 400, 300);
    }

    /** 文章插图 3:2 */
    public void takePhotoClick_common(TakePhoto takePhoto, boolean fromCamera) {
        take(takePhoto, fromCamera, 600, 400);
    }

    /** 头像 1:1 */
    public void takePhotoClick_head(TakePhoto takePhoto, boolean fromCamera) {
        take(takePhoto, fromCamera, 200, 200);
    }

    /**
     * Only the source differs between the branches; the same width and height reach the library
     * either way.
     */
    private void take(TakePhoto takePhoto, boolean fromCamera, int width, int height) {
        if (fromCamera) {
            takePhoto.onPickFromCapture(width, height);
        } else {
            takePhoto.onPickFromGallery(width, height);
        }
    }
}
