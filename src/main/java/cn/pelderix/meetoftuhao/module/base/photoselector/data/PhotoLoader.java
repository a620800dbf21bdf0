/*
 * Queries the device's external image media store through a ContentResolver and turns each row
 * into photo or album models. All three loaders run the same projection and sort order. They keep
 * only rows whose size value passes a 10 KB test, and they close the cursor on every path through
 * closeCursor. loadAlbums groups the rows by a bucket-name column into one AlbumModel per name and
 * puts a combined all-photos album first. When the query returns null or no rows, callers get an
 * empty list, never null.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoLoader {
	// 查询/组装图片集 的排序条件
	private static final String sortOrder = StringDecrypter.decrypt("");
	/**
	 * Every column later read with getColumnIndex has to be listed here, because a name left out
	 * of the projection is not in the cursor.
	 */
	private static final String[] projection = { StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")};
	/**
	 * Taken once from the context in the constructor; each query runs synchronously on whatever
	 * thread calls the loader.
	 */
	private ContentResolver resolver;

	public PhotoLoader(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * 加载照片
	 */
	public List<PhotoModel> loadPhotos() {
		List<PhotoModel> photos;

		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, sortOrder);
		// On a fresh cursor, moveToNext moves to the first row, so false means the result has no
		// rows.
		if (cursor == null || !cursor.moveToNext()) {
			closeCursor(cursor);
			photos = new ArrayList<PhotoModel>();
		} else {
			photos = new ArrayList<PhotoModel>();
			// Rewinds to the row that moveToNext just reached, so the do/while also processes row
			// 0.
			cursor.moveToFirst();

			do {
				long size = cursor.getLong(cursor.getColumnIndex(StringDecrypter.decrypt("")));
				// 10 * 1024 is 10240 bytes: a 10240-byte row is skipped, a 10241-byte row is kept.
				if (size > 10 * 1024) {// 大于10kb才算图片
					PhotoModel photo = new PhotoModel();
					photo.setPath(cursor.getString(cursor.getColumnIndex(StringDecrypter.decrypt(""))));
					photos.add(photo);
				}
			} while (cursor.moveToNext());

			closeCursor(cursor);
		}

		return photos;
	}

	/**
	 * 加载相册列表
	 */
	public List<AlbumModel> loadAlbums() {
		List<AlbumModel> albums;
		Map<String, AlbumModel> albumMap = new HashMap<String, AlbumModel>();

		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);

		if (cursor == null || !cursor.moveToNext()) {
			closeCursor(cursor);
			albums = new ArrayList<AlbumModel>();
		} else {
			cursor.moveToFirst();
			// The combined album takes its cover path from the first row in sort order, before any
			// size filtering, and starts at count 0; it is the only album built with the extra
			// true argument.
			AlbumModel allPhotoAlbum = new AlbumModel(StringDecrypter.decrypt(""), 0,
					cursor.getString(cursor.getColumnIndex(StringDecrypter.decrypt(""))), true);
			albums = new ArrayList<AlbumModel>();
			albums.add(allPhotoAlbum);
			do {
				int size = cursor.getInt(cursor.getColumnIndex(StringDecrypter.decrypt("")));
				// Here a row of exactly 10240 bytes counts, unlike the strict > test in the two
				// photo loaders.
				if (size >= 10 * 1024) {// 大于10kb才算图片
					allPhotoAlbum.increaseCount();
					String bucketName = cursor.getString(cursor.getColumnIndex(StringDecrypter.decrypt("")));
					// albumMap holds one AlbumModel per bucket name. The first row for a name
					// creates the album with count 1 and that row's path as cover, and later rows
					// only raise the count. Rows A, B, A give [all(3), A(2), B(1)], with albums in
					// first-seen order.
					if (albumMap.keySet().contains(bucketName)) {
						albumMap.get(bucketName).increaseCount();
					} else {
						AlbumModel album = new AlbumModel(bucketName, 1, 
								cursor.getString(cursor.getColumnIndex(StringDecrypter.decrypt(""))));
						albumMap.put(bucketName, album);
						albums.add(album);
					}
				}
			} while (cursor.moveToNext());

			closeCursor(cursor);
		}

		return albums;
	}

	/**
	 * 从相册中加载图片
	 * 
	 * @param albumName
	 *            所属相册名称
	 * @return 照片列表
	 */
	public List<PhotoModel> loadPhotosInFolder(String albumName) {
		List<PhotoModel> photos;

		// The decrypted selection string supplies the filter, and albumName is passed as its only
		// selection argument.
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				StringDecrypter.decrypt(""), new String[] { albumName }, sortOrder);

		if (cursor == null || !cursor.moveToNext()) {
			closeCursor(cursor);
			photos = new ArrayList<PhotoModel>();
		} else {
			photos = new ArrayList<PhotoModel>();
			cursor.moveToFirst();

			do {
				long size = cursor.getLong(cursor.getColumnIndex(StringDecrypter.decrypt("")));
				if (size > 10 * 1024) {// 大于10kb才算图片
					PhotoModel photo = new PhotoModel();
					photo.setPath(cursor.getString(cursor.getColumnIndex(StringDecrypter.decrypt(""))));
					photos.add(photo);
				}
			} while (cursor.moveToNext());

			closeCursor(cursor);
		}

		return photos;
	}

	/**
	 * Accepts null and already-closed cursors, so the empty branches can call it without checking.
	 */
	private void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

}
