/*
 * Shows remote images in ImageViews: loadInto serves a bitmap from the shared soft-reference
 * cache, or shows a placeholder and queues a LoadThread. LoadThread waits delayMs, decodes from
 * ImageDecoder's store by cache key and, if that fails, downloads the URL, letting one thread
 * fetch a given URL while others queue their handlers in PendingLoads.waiters. BitmapHandler
 * applies results only while the view's tag still matches this loader's tag, so a reused view
 * keeps its newer image.
 */
package frame.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import frame.base.FrameApplication;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    /**
     * Cached pool shared by all loaders; it creates threads on demand and reuses idle ones.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Soft references let the GC reclaim bitmaps; a cleared entry stays in the map, so a lookup
     * can find the key and still need a reload.
     */
    public static ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache;
    private String url;
    private String cacheKey;
    private Object tag;
    private int delayMs;
    private int placeholderId;

    static {
        bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    }

    public ImageLoader(String url, Object tag, int delayMs) {
        this.tag = tag;
        this.url = url;
        this.cacheKey = ImageDecoder.buildCacheKey(url);
        this.delayMs = delayMs;
    }


    /**
     * Uses size for both width and height and always allows download and caching.
     */
    public void load(ImageView imageView, int holder, int size) {
        this.loadInto(imageView, holder, true, size, size);
    }


    private void loadInto(ImageView imageView, int holder, boolean cacheable, int width, int height) {

        if (imageView == null) {
            return;
        }

        // The tag set here is what BitmapHandler and LoadThread compare against later to drop
        // stale results.
        imageView.setTag(this.tag);

        if (this.cacheKey != null && ImageLoader.bitmapCache.containsKey(this.cacheKey)) {

            SoftReference<Bitmap> ref = ImageLoader.bitmapCache.get(this.cacheKey);

            if (ref.get() != null) {
                imageView.setImageBitmap(ref.get());
                return;
            }
        }

        this.showPlaceholder(imageView, holder);

        // A null or empty cache key leaves only the placeholder; no thread is started.
        if (this.cacheKey == null || "".equals(this.cacheKey))
            return;

        this.placeholderId = holder;
        BitmapHandler handler = new BitmapHandler(imageView, cacheable, width, height);
        executor.execute(new LoadThread(handler));
    }

    class BitmapHandler extends Handler {
        ImageView imageView;
        Boolean cacheable;
        int height;
        int width;

        public BitmapHandler(ImageView imageView, boolean cacheable, int width, int height) {
            this.imageView = imageView;
            this.cacheable = cacheable;
            this.height = height;
            this.width = width;
        }

        public void handleMessage(Message msg) {
            // Example: loader tag "a" while the view was retagged "b" by a newer load, so this
            // message is ignored; if both tags are null it is applied.
            if ((ImageLoader.this.tag == null && this.imageView.getTag() == null) || (ImageLoader.this.tag != null && ImageLoader.this.tag.equals(this.imageView.getTag()))) {

                // 88: another thread finished downloading this url, load it again
                if (88 == msg.what) {
                    // Message 88 starts a fresh LoadThread for this view, which repeats the decode
                    // after the other thread's fetch.
                    executor.execute(new LoadThread(this));
                } else {
                    if (msg.obj != null) {
                        this.imageView.setImageBitmap((Bitmap) msg.obj);
                    } else {

                        showPlaceholder(this.imageView, placeholderId);
                    }
                }
            }
        }
    }

    class LoadThread extends Thread {
        Boolean cacheable;
        BitmapHandler handler;
        ImageView imageView;
        int width;
        int height;

        public LoadThread(BitmapHandler handler) {

            this.imageView = handler.imageView;
            this.handler = handler;
            this.cacheable = handler.cacheable;
            this.width = handler.width;
            this.height = handler.height;
        }

        public void run() {
            try {
                sleep(ImageLoader.this.delayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if ((ImageLoader.this.tag == null && this.imageView.getTag() == null) || (ImageLoader.this.tag != null && ImageLoader.this.tag.equals(this.imageView.getTag()))) {

                Bitmap bitmap = ImageDecoder.decodeBitmap(ImageLoader.this.cacheKey, this.width, this.height);

                // Downloads only when caching is allowed, the decode failed and the URL is
                // non-empty.
                if (this.cacheable && bitmap == null && ImageLoader.this.url != null && !"".equals(ImageLoader.this.url)) {

                    // a download of this url is already running: wait for it
                    if (PendingLoads.waiters.containsKey(ImageLoader.this.url)) {

                        Vector<Handler> waiters = PendingLoads.waiters.get(ImageLoader.this.url);

                        if (waiters != null) {
                            waiters.add(this.handler);
                        }

                        return;
                    } else {

                        // Registering an empty waiter list marks this thread as the one fetching
                        // the URL.
                        PendingLoads.waiters.put(ImageLoader.this.url, new Vector<Handler>());
                    }

                    ImageDecoder.fetchToCache(ImageLoader.this.url);

                    // The entry is removed before waking waiters, so each resent LoadThread
                    // decodes from the store instead of queueing behind a finished fetch.
                    Vector<Handler> waiters = PendingLoads.waiters.remove(ImageLoader.this.url);
                    bitmap = ImageDecoder.decodeBitmap(ImageLoader.this.cacheKey, this.width, this.height);

                    if (waiters != null) {
                        Iterator<Handler> it = waiters.iterator();
                        while (it.hasNext()) {
                            it.next().obtainMessage(88).sendToTarget();
                        }
                    }

                }

                if (bitmap != null) {
                    // The decoded bitmap is replaced by a copy, which both the cache and the view
                    // use; the original is recycled.
                    Bitmap copy = ImageDecoder.copyBitmap(bitmap);
                    bitmap.recycle();
                    ImageLoader.bitmapCache.put(ImageLoader.this.cacheKey, new SoftReference<Bitmap>(copy));
                    bitmap = copy;
                }

                // A new Message has what 0, so the handler treats it as a result, and a null
                // bitmap makes it show the placeholder.
                Message msg = new Message();
                msg.obj = bitmap;
                this.handler.sendMessage(msg);
            }
        }
    }

    private void showPlaceholder(ImageView imageView, int holderId) {

        // A holder of -1 clears the image; any other id must name a BitmapDrawable resource or the
        // cast throws, and a null or recycled resource bitmap also clears the view.
        if (holderId != -1) {

            Bitmap bitmap = ((BitmapDrawable) FrameApplication.getInstance().getResources().getDrawable(holderId)).getBitmap();
            Bitmap copy = null;

            if (bitmap != null && !bitmap.isRecycled()) {
                copy = ImageDecoder.copyBitmap(bitmap);
            }

            imageView.setImageBitmap(copy);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
