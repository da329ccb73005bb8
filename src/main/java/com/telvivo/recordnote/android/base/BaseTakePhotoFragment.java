/*
 * Fragment base that lazily makes one TakePhoto, bound to the application context, with itself as
 * the result listener. Success and cancel do nothing by default; a failure shows the message as a
 * toast.
 */
package com.telvivo.recordnote.android.base;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TResult;

/**
 * 带拍照/相册选图的Fragment，结果回调到 takeSuccess / takeFail / takeCancel
 */
public abstract class BaseTakePhotoFragment extends BaseFragment implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Needs an attached fragment, since getContext() is null otherwise.
            takePhoto = new TakePhoto(getContext().getApplicationContext(), this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        showToast("获取图片失败：" + msg);
    }

    @Override
    public void takeCancel() {
    }
}
