/*
 * Bitmap loaders that read from Fresco's main disk cache, from a file path or from an app
 * resource, returning null rather than throwing on failure. The cache loader finds the cached file
 * under a key made from the URL and passes its path to the sampled decoder. That decoder reads the
 * image bounds first and then decodes at a reduced size.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.pelderix.meetoftuhao.StringDecrypter;

import frame.util.Logger;

import java.io.File;

public class BitmapUtils {

    private static final String logTag = BitmapUtils.class.getSimpleName();

    /**
     * 从图片磁盘缓存中读取并按目标尺寸采样
     */
    public static Bitmap loadCachedBitmap(String url, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;
        try {
            try {
                String id = url;
                // The key is the raw URL string, so only entries stored under that exact key
                // match. Any lookup failure is logged and leaves the result null.
                File localImageFile = ((com.facebook.binaryresource.FileBinaryResource) com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache()
                        .getResource(new com.facebook.cache.common.SimpleCacheKey(id.toString()))).getFile();
                if (localImageFile != null && localImageFile.exists()) {
                    bitmap = decodeSampledFile(localImageFile.getPath(), targetWidth, targetHeight);
                }
            } catch (Exception e) {
                Logger.log(logTag, e.toString());
            }
        } catch (Throwable ignored) {
        }
        return bitmap;
    }

    public static Bitmap decodeSampledFile(String path, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight. No pixel memory is allocated.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int widthSample = width / targetWidth;
            int heightSample = height / targetHeight;
            // Taking the smaller ratio keeps both sides at or above the target. For example, a
            // 4000x3000 image with a 1000x1000 target gives ratios 4 and 3, so sample 3.
            // BitmapFactory rounds that down to 2, which decodes to 2000x1500.
            int sample = widthSample < heightSample ? widthSample : heightSample;
            // A ratio of zero, from an image smaller than the target, falls back to full size. A
            // zero target width or height throws ArithmeticException, which is caught, so the
            // method returns null.
            options.inSampleSize = sample > 0 ? sample : 1;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            try {
                Logger.log(logTag, e.toString());
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignored) {
        }
        return bitmap;
    }

    /**
     * 从资源库获取对应名称的图片
     */
    public static Bitmap loadResourceBitmap(String resourceName, Context context) {
        Context appContext = context.getApplicationContext();
        Bitmap bitmap = null;
        try {
            try {
                // getIdentifier returns 0 for an unknown name. That case, like any decode failure,
                // ends in a null bitmap.
                int resId = context.getResources().getIdentifier(resourceName, StringDecrypter.decrypt(""), appContext.getPackageName());
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            } catch (Exception e) {
                Logger.log(logTag, e.toString());
            }
        } catch (Throwable ignored) {
        }
        return bitmap;
    }
}
