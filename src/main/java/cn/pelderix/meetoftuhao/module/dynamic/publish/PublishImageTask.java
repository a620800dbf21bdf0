/*
 * Uploads one image of a post and reports the outcome to the owning PublishTask's handler as an
 * IMG_UPLOADED message carrying a Boolean. run picks the file and dispatches the upload under
 * request code 201. onResponse stores the token, object key and md5 from the reply on the image
 * bean, deletes the local compressed copy and reports success. Every failure path reports false,
 * including request failures routed through onStateChanged.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.request.RequestBuilder;

import frame.http.request.ApiResponse;
import frame.callback.ResultCallback;
import frame.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class PublishImageTask extends PublishCallback {

    /**
     * The message what value that the owning PublishTask's handler switches on.
     */
    public static final int IMG_UPLOADED = 201;
    private PublishImgFileBean imageBean;
    private Handler handler;
    ResultCallback progressListener = new ResultCallback() {
        @Override
        public void onProgress(int percent) {
        }
    };

    public PublishImageTask(Handler handler, PublishImgFileBean imageBean) {
        this.handler = handler;
        this.imageBean = imageBean;
    }

    @Override
    public void run() {
        super.run();
        try {
            File imgFile = null;
            // Prefers the copy at imageUrl, which PublishTask sets to a compressed file; if
            // imageUrl is unset or the file is gone, the original at imagePath is uploaded.
            if (!TextUtils.isEmpty(imageBean.getImageUrl())) {
                imgFile = new File(imageBean.getImageUrl());
            }
            if (imgFile == null || !imgFile.exists()) {
                imgFile = new File(imageBean.getImagePath());
            }

            // The upload is asynchronous; its result comes back through onResponse with the same
            // request code, 201.
            RequestBuilder.buildImageUploadRequest(imgFile,
                    0, null, null, progressListener,
                    imageBean.getSortOrder(), imageBean.getWidth(), imageBean.getHeight()).dispatchWithTag(this,
                    201,
                    StringDecrypter.decrypt(""));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            notifyResult(false);
        }
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        JSONObject json = response.getJson();
        Logger.log(StringDecrypter.decrypt(""), "" + json);
        if (null == json) {
            notifyResult(false);
            return;
        }
        int code = json.optInt(StringDecrypter.decrypt(""));
        switch (requestCode) {
            case 201:
                if (code == 0) {
                    JSONObject dataObject = json.optJSONObject(StringDecrypter.decrypt(""));
                    // PublishTask checks for a non-empty upload token to skip this image on a
                    // retry.
                    imageBean.setUploadToken(dataObject.optString(StringDecrypter.decrypt("")));
                    imageBean.setObjectKey(dataObject.optString(StringDecrypter.decrypt("")));
                    imageBean.setMd5(dataObject.optString(StringDecrypter.decrypt("")));
                    // The compressed copy is no longer needed after a successful upload; because
                    // the file is gone, a later run falls back to imagePath.
                    if (!TextUtils.isEmpty(imageBean.getImageUrl())) {
                        File imageFile = new File(imageBean.getImageUrl());
                        if (imageFile.exists())
                            imageFile.delete();
                    }
                    notifyResult(true);
                } else
                    notifyResult(false);
                break;
            default:
                notifyResult(false);
                break;
        }
    }

    private void notifyResult(boolean isSuccess) {
        // obtainMessage boxes the flag into msg.obj, and sendToTarget runs handleMessage on the
        // handler's own thread.
        handler.obtainMessage(IMG_UPLOADED, isSuccess).sendToTarget();
    }

    @Override
    public void onStateChanged(int requestCode) {
        notifyResult(false);
    }
}
