/*
 * Drives the publishing of one post described by a PublishStateBean and broadcasts its status as
 * it goes. run marks the post started and picks a path by state id: publish at once, compress and
 * upload every image first, or upload one file first. Compression runs on a background thread,
 * which then posts IMAGES_READY to the handler. The handler counts IMG_UPLOADED results from each
 * PublishImageTask and publishes once all images are in. onResponse handles the file upload (202)
 * and the publish request (333), then builds a Dynamic from the post and the reply and stores it
 * on MyApplication.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;
import frame.image.ImageDecoder;
import frame.callback.ResultCallback;
import frame.util.Logger;
import frame.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishTask extends PublishCallback {

    private Context context;
    private PublishStateBean publishBean;
    /**
     * Counts images known to be uploaded: those that already had a token plus each successful
     * IMG_UPLOADED message. Publishing starts once it reaches the image count.
     */
    private int uploadedCount = 0;
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * this task; image results and IMAGES_READY are handled there one at a time.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PublishImageTask.IMG_UPLOADED:
                    Boolean isSuccess = (Boolean) msg.obj;
                    // One failed image marks the whole post failed, and results from the other
                    // images can still arrive afterwards.
                    if (isSuccess != null && isSuccess) {
                        uploadedCount++;
                        // Example: with three images of which one already had a token, the count
                        // starts at 1 and reaches 3 after two successful messages.
                        if (uploadedCount >= publishBean.getImages().size())
                            publishDynamic();
                    } else
                        markFailed();
                    break;
                case IMAGES_READY:
                    Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                    uploadPendingImages();
                    break;
            }
        }
    };
    /**
     * Passed to the file upload in uploadThenPublish; its progress callback does nothing.
     */
    ResultCallback progressListener = new ResultCallback() {
        @Override
        public void onProgress(int percent) {
        }
    };
    /**
     * A private message code, posted by the compression thread once every image has been handled.
     */
    private static final int IMAGES_READY = 114;

    public PublishTask(PublishStateBean bean) {
        this.publishBean = bean;
        // Broadcasts and toasts use the application context obtained here.
        context = MyApplication.getInstance2();
    }

    @Override
    public void run() {
        Logger.log(StringDecrypter.decrypt(""), publishBean.toString());

        // Status 3 is broadcast before any work starts.
        markStarted();

        // State ids outside 0 to 2 fail at once.
        switch (publishBean.getStateId()) {
            case 0:
                publishDynamic();
                break;
            case 1:
                uploadLocalImages();
                break;
            case 2:
                uploadThenPublish();
                break;
            default:
                markFailed();
                break;
        }

        // Logged as soon as the chosen path has started; uploads and the publish request finish
        // later through callbacks.
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
    }

    /**
     * Sends the post text, privacy, tags, location and image list in one request under code 333;
     * the reply arrives in onResponse.
     */
    private void publishDynamic() {
        RequestBuilder.buildPublishRequest(publishBean.getContent(),
                publishBean.getStateId(), publishBean.getCreateTime(),
                publishBean.getPrivacy(), publishBean.getTags(),
                publishBean.getLatitude(), publishBean.getLongitude(), null,
                publishBean.getImages()).dispatchWithTag(this,
                333,
                StringDecrypter.decrypt(""));
    }

    private void uploadThenPublish() {
        // createTime is filled from the reply to the 202 upload, so a post whose upload already
        // succeeded goes straight to publishing.
        if (!TextUtils.isEmpty(publishBean.getCreateTime()))
            publishDynamic();
        else
            try {
                // Uploads the file named by getLocationName with type 1, the distance and avatar
                // url values, and zero sort order, width and height; the reply comes back under
                // code 202.
                RequestBuilder.buildImageUploadRequest(new File(publishBean.getLocationName()),
                        1, publishBean.getDistance(),
                        publishBean.getAvatarUrl(), progressListener, 0, 0, 0).dispatchWithTag(this,
                        202,
                        StringDecrypter.decrypt(""));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                markFailed();
            }
    }

    private void uploadPendingImages() {
        // Images that already have a token count as done without a new upload; each other image
        // gets its own PublishImageTask, which reports to this handler.
        Iterator<PublishImgFileBean> iter = publishBean.getImages().iterator();
        while (iter.hasNext()) {
            PublishImgFileBean imgBean = iter.next();
            if (TextUtils.isEmpty(imgBean.getUploadToken())) {
                PublishImageTask imgTask = new PublishImageTask(handler, imgBean);
                imgTask.run();
            } else
                uploadedCount++;
        }
        // Covers the case where no upload was needed, including an empty image list, where 0 >= 0
        // publishes at once.
        if (uploadedCount >= publishBean.getImages().size())
            publishDynamic();
    }

    private void uploadLocalImages() {
        // Compression reads and writes files, so it runs off the handler's thread; the images are
        // uploaded from the handler once IMAGES_READY arrives.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Iterator<PublishImgFileBean> iter = publishBean.getImages().iterator();
                while (iter.hasNext()) {
                    PublishImgFileBean imgBean = iter.next();
                    // Only images with no token and no existing compressed copy are compressed;
                    // when compressImage returns null, imageUrl stays as it was and
                    // PublishImageTask uploads the original.
                    if (TextUtils.isEmpty(imgBean.getUploadToken())
                            && (TextUtils.isEmpty(imgBean.getImageUrl())
                            || !new File(imgBean.getImageUrl()).exists())) {
                        String compressedImgPath = compressImage(imgBean);
                        if (compressedImgPath != null)
                            imgBean.setImageUrl(compressedImgPath);
                    }
                }
                handler.obtainMessage(IMAGES_READY).sendToTarget();
            }
        }).start();
    }

    // Returns the path of a smaller copy of the image, or null if the original should be used
    private String compressImage(PublishImgFileBean bean) {
        Logger.log(StringDecrypter.decrypt(""), "" + bean.getImagePath());
        File originFile = new File(bean.getImagePath());
        // Gives the size in KB, rounded up: 1024 bytes gives 1 and 1025 gives 2; with Java's
        // integer division an empty file also gives 1.
        int origSize = (int) ((originFile.length() - 1) / 1024 + 1);
        Logger.log(StringDecrypter.decrypt(""), origSize + StringDecrypter.decrypt(""));

        // Files under 100 KB are sent as they are. Quality falls as size grows: 100 to 199 KB uses
        // 80, 200 to 399 KB uses 50, and 400 KB or more uses 30.
        if (origSize >= 100) {
            int quality = 30;
            if (origSize < 400) {
                quality = 50;
            }
            if (origSize < 200) {
                quality = 80;
            }
            Bitmap bitmap = null;
            try {
                // Creates a new file in the app data directory, named with the current time so
                // each call writes its own copy.
                File compressFile = new File(MyApplication.dataDirPath, StringDecrypter.decrypt("")
                        + String.valueOf(System.currentTimeMillis()) + StringDecrypter.decrypt(""));
                if (!compressFile.exists()) {
                    compressFile.getParentFile().mkdirs();
                    compressFile.createNewFile();
                }
                bitmap = ImageDecoder.decodeFile(originFile, 0);
                int compressedSize = 0;
                if (bitmap != null) {
                    Logger.log(StringDecrypter.decrypt(""), "" + quality);
                    FileOutputStream out = new FileOutputStream(compressFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    out.close();

                    compressedSize = (int) ((compressFile.length() - 1) / 1024 + 1);
                    Logger.log(StringDecrypter.decrypt(""), compressedSize + StringDecrypter.decrypt(""));
                }
                // Example: a 150 KB original re-encoded at quality 80 to 120 KB is kept, and its
                // quality is stored through setSortOrder. A 160 KB result, or a failed decode that
                // leaves the size at 0, goes to the scaled fallback.
                if (compressedSize != 0 && compressedSize <= origSize) {
                    bean.setSortOrder(quality);
                    return compressFile.getPath();
                } else {
                    Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                    // Fallback: decodes the original through decodeScaled with 720 and 1280, then
                    // re-encodes the result at quality 80 into the same file.
                    bitmap = ImageDecoder.decodeScaled(bean.getImagePath(), 720, 1280);
                    if (compressFile.exists())
                        compressFile.delete();
                    compressFile.createNewFile();
                    FileOutputStream out = new FileOutputStream(compressFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.close();
                    compressedSize = (int) ((compressFile.length() - 1) / 1024 + 1);
                    Logger.log(StringDecrypter.decrypt(""), compressedSize + StringDecrypter.decrypt(""));
                    Logger.log(StringDecrypter.decrypt(""), "" + bean.getWidth());
                    Logger.log(StringDecrypter.decrypt(""), "" + bean.getHeight());
                    Logger.log(StringDecrypter.decrypt(""), "" + bitmap.getWidth());
                    Logger.log(StringDecrypter.decrypt(""), "" + bitmap.getHeight());
                    // If the scaled copy is still larger than the original, returning null means
                    // the original is uploaded; otherwise the bean's width and height are set to
                    // the scaled bitmap's size.
                    if (compressedSize == 0 || compressedSize > origSize) {
                        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                        return null;
                    } else {
                        bean.setWidth(bitmap.getWidth());
                        bean.setHeight(bitmap.getHeight());
                        return compressFile.getPath();
                    }
                }
            } catch (Exception e) {
                // Any exception, such as one from decoding or writing, returns null so the
                // original is used.
                Logger.log("", StringDecrypter.decrypt(""));
                return null;
            } finally {
                // Recycles whichever bitmap was decoded last, on every return path.
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        } else {
            return null;
        }
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        // A reply without JSON fails the post, whichever request it answers.
        JSONObject json = response.getJson();
        Logger.log(StringDecrypter.decrypt(""), "" + json);
        if (null == json) {
            markFailed();
            return;
        }
        int code = json.optInt(StringDecrypter.decrypt(""));
        switch (requestCode) {
            case 202:
                // Stores the values returned by the upload on the bean, so a retry skips the
                // upload, then publishes.
                if (code == 0) {
                    JSONObject dataObject = json.optJSONObject(StringDecrypter.decrypt(""));
                    publishBean.setCreateTime(dataObject.optString(StringDecrypter.decrypt("")));
                    publishBean.setUpdateTime(dataObject.optString(StringDecrypter.decrypt("")));
                    publishBean.setTitle(dataObject.optString(StringDecrypter.decrypt("")));
                    publishBean.setVideoUrl(dataObject.optString(StringDecrypter.decrypt("")));
                    publishDynamic();
                } else
                    markFailed();
                break;
            case 333:
                // A boolean is stored when the post has tags, before the reply code is checked.
                if (publishBean.getTags() != null && !publishBean.getTags().isEmpty()) {
                    NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
                }
                // Codes 0 and 3 go on to success, 3 after showing the server's message; codes 1
                // and 2 show a toast and fail; any other code fails without a toast.
                switch (code) {
                    case 0:
                        break;
                    case 1:
                        Toast.makeText(context, json.optString(StringDecrypter.decrypt("")), Toast.LENGTH_SHORT).show();
                        markFailed();
                        return;
                    case 2:
                        Toast.makeText(context, StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
                        markFailed();
                        return;
                    case 3:
                        Toast.makeText(context, json.optString(StringDecrypter.decrypt("")), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        markFailed();
                        return;
                }

                // When the stored boolean is set, one of three toasts is chosen by praise count:
                // 2, 1, or anything else.
                if (NetworkUtils.getBoolean(StringDecrypter.decrypt(""))) {
                    if (publishBean.getPraiseCount() == 2) {
                        Toast.makeText(context, StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
                    } else if (publishBean.getPraiseCount() == 1) {
                        Toast.makeText(context, StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
                    }
                }

                // Builds the new post locally from the bean and the reply, with no comments, likes
                // or likers.
                Dynamic dynamic = new Dynamic();
                dynamic.setContent(publishBean.getContent());
                dynamic.setCreateTime(json.optLong(StringDecrypter.decrypt("")));
                // These values come from the upload reply and were stored on the bean in case 202:
                // updateTime becomes the location and title becomes the city.
                if (publishBean.getTitle() != null) {
                    dynamic.setLocation(publishBean.getUpdateTime());
                    dynamic.setCity(publishBean.getTitle());
                }
                if (publishBean.getVideoUrl() != null) {
                    dynamic.setAddress(publishBean.getVideoUrl());
                }
                if (publishBean.getImages() != null && !publishBean.getImages().isEmpty()) {
                    JSONArray pictureIdArray = json.optJSONArray(StringDecrypter.decrypt(""));
                    ArrayList<MultiPictureBean> pictures = new ArrayList<MultiPictureBean>();
                    for (int i = 0; i < publishBean.getImages().size(); i++) {
                        MultiPictureBean picture = new MultiPictureBean();
                        PublishImgFileBean imgBean = publishBean.getImages().get(i);
                        // Picture ids are matched to images by index, so an image past the end of
                        // the id array gets no id.
                        if (pictureIdArray != null && pictureIdArray.length() > i) {
                            picture.setPictureId(pictureIdArray.optLong(i));
                        }
                        picture.setPictureUrl(imgBean.getObjectKey());
                        picture.setAddress(imgBean.getMd5());
                        // Width and height are stored through setLatitude and setLongitude.
                        picture.setLatitude(imgBean.getWidth());
                        picture.setLongitude(imgBean.getHeight());
                        picture.setSortIndex(i);
                        pictures.add(picture);
                    }
                    dynamic.setPictures(pictures);
                }
                int privacy = -1;
                // Maps state ids 0, 1 and 2 to privacy 2, 1 and 0; any other id keeps -1.
                switch (publishBean.getStateId()) {
                    case 0:
                        privacy = 2;
                        break;
                    case 1:
                        privacy = 1;
                        break;
                    case 2:
                        privacy = 0;
                        break;
                }
                dynamic.setPrivacy(privacy);
                dynamic.setDynamicId(json.optLong(StringDecrypter.decrypt("")));
                dynamic.setPublisher(MyApplication.currentUser);
                dynamic.getPublisher().setMark(MyApplication.getCachedPhone());
                dynamic.getPublisher().setRemark(MyApplication.getCachedAvatar());
                dynamic.setMediaUrl(StringDecrypter.decrypt(""));
                dynamic.setCommentCount(0);
                dynamic.setComments(new ArrayList<DynamicComment>());

                ArrayList<Topics> topics = new ArrayList<>();
                JSONArray topicNameArray = json.optJSONArray(StringDecrypter.decrypt(""));
                JSONArray topicArray = json.optJSONArray(StringDecrypter.decrypt(""));
                if (topicNameArray != null && topicArray != null) {
                    // Pairs names and ids by index up to the length of the shorter array, and
                    // leaves topics empty if either array is missing. Example: 3 names and 2 ids
                    // give 2 topics.
                    int topicLen = topicNameArray.length() <= topicArray.length() ? topicNameArray.length() : topicArray.length();
                    for (int i = 0; i < topicLen; i++) {
                        Topics topic = new Topics();
                        topic.setTopicName(topicNameArray.optString(i));
                        topic.setTopicId(topicArray.optLong(i));
                        topics.add(topic);
                    }
                }
                dynamic.setTopics(topics);
                dynamic.setLiked(false);
                dynamic.setLikeCount(0);
                dynamic.setLikers(new ArrayList<User>());

                // Replaces the post stored on the application with this one.
                MyApplication.currentDynamic = dynamic;

                markPublished();
                break;
            default:
                markFailed();
                break;
        }
    }

    @Override
    public void onStateChanged(int requestCode) {
        // Request failures reach here through onRequestFailed and fail the post.
        markFailed();
    }

    /**
     * The bean and the broadcast share these status codes: 1 published, 2 failed, 3 started.
     */
    private void markFailed() {
        publishBean.setPublishStatus(2);
        broadcastState(2);
    }

    private void markPublished() {
        publishBean.setPublishStatus(1);
        // A published post leaves the shared queue.
        PublishQueue.queue.remove(publishBean);
        broadcastState(1);
    }

    private void markStarted() {
        publishBean.setPublishStatus(3);
        PublishQueue.queue.remove(publishBean);
        broadcastState(3);
    }

    private void broadcastState(int status) {
        // Every status change is sent as a broadcast that carries the status as an int extra.
        Intent intent = new Intent();
        intent.setAction(StringDecrypter.decrypt(""));
        intent.putExtra(StringDecrypter.decrypt(""), status);
        context.sendBroadcast(intent);
    }
}
