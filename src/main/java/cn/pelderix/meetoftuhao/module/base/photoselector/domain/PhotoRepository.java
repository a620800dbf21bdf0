/*
 * Runs each PhotoLoader query on a fresh background thread and hands the result to the caller's
 * callback on the main thread. loadAllPhotos and loadPhotosInAlbum share deliverPhotos for the hop
 * back, while loadAlbums posts its own runnable. No request is cancelled or ordered against
 * another, so two quick calls may report in either order.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.pelderix.meetoftuhao.module.base.photoselector.data.PhotoLoader;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity.AlbumCallback;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity.PhotoCallback;

import java.util.List;

/**
 * 在后台线程查询相册，在主线程回调
 */
public class PhotoRepository {

	private PhotoLoader loader;
	/**
	 * Bound to the main looper at construction, so callbacks run on the UI thread whichever thread
	 * built the repository.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public PhotoRepository(Context context) {
		loader = new PhotoLoader(context);
	}

	public void loadAllPhotos(final PhotoCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliverPhotos(loader.loadPhotos(), callback);
			}
		}).start();
	}

	public void loadPhotosInAlbum(final String albumName, final PhotoCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliverPhotos(loader.loadPhotosInFolder(albumName), callback);
			}
		}).start();
	}

	public void loadAlbums(final AlbumCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Queried on the worker thread and held in a final local so the posted runnable
				// can read it.
				final List<AlbumModel> albums = loader.loadAlbums();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onAlbumsLoaded(albums);
					}
				});
			}
		}).start();
	}

	private void deliverPhotos(final List<PhotoModel> photos, final PhotoCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onPhotosLoaded(photos);
			}
		});
	}
}
