/*
 * A folder-list row that inflates a layout with a name, a count and two alternative thumbnail
 * views, and fills them from an AlbumModel in bindAlbum. For the cover, isSmallImage decides
 * between a Fresco SimpleDraweeView resized through FrescoHelper and a plain ImageView loaded by
 * Universal Image Loader. Only one of the two is visible at a time. The checked album gets the
 * listview_selector color as background; the others get white.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.image.FrescoHelper;
import frame.image.ImageDecoder;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlbumItem extends LinearLayout {
	private TextView nameText;
	private TextView countText;
	private LinearLayout itemLayout;
	private ImageView thumbImage;
	private SimpleDraweeView thumbView;
	
	public AlbumItem(Context context) {
		this(context, null);
	}

	/**
	 * defStyle is dropped; the two-argument constructor does all the inflation and view lookup.
	 */
	public AlbumItem(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public AlbumItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout's children become children of this LinearLayout and
		// the findViewById calls below find them.
		inflater.inflate(R.layout.yh_base_choice_photo_album, this, true);

		itemLayout = (LinearLayout) findViewById(R.id.photo_album_item_ly);
		thumbView = (SimpleDraweeView) findViewById(R.id.photo_album_item_sdview);
		thumbImage = (ImageView) findViewById(R.id.photo_album_item_img);
		nameText = (TextView) findViewById(R.id.photo_album_item_name);
		countText = (TextView) findViewById(R.id.photo_album_item_num);
		// Caps the name at 0.618 of the screen width, for example 667 px on a 1080 px screen.
		nameText.setMaxWidth((int)(MyApplication.screenInfo.screenWidth*0.618));
	}

	/**
	 * 加载相册缩略图
	 */
	public void loadThumbnail(String path, int size) {
		// path + "" turns a null cover path into the string "null", so toLowerCase in isSmallImage
		// cannot throw.
		if(isSmallImage(path+"")){
			thumbImage.setVisibility(View.GONE);
			// Both views are set on every bind because rows are recycled: a row that last took the
			// other branch would otherwise keep its old view showing.
			thumbView.setVisibility(View.VISIBLE);
			// The Fresco request is resized to size by size, and the URI is the path with a
			// decrypted prefix.
			DraweeController controller = FrescoHelper.buildController(thumbView, Uri.parse(StringDecrypter.decrypt("")+path), size, size);
			thumbView.setController(controller);
		} else {
			thumbView.setVisibility(View.GONE);
			thumbImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(StringDecrypter.decrypt("") + path, thumbImage);
		}
	}
	
	/**
	 * 根据图片路径，判断是否为小图
	 */
    private boolean isSmallImage(String path) {
    	boolean isSmall = false;
    	String lowerPath = path.toLowerCase();
		// Only paths ending in one of these two decrypted suffixes can count as small; any other
		// path returns false without decoding.
		if(lowerPath.endsWith(StringDecrypter.decrypt(""))
				|| lowerPath.endsWith(StringDecrypter.decrypt(""))) {
			BitmapFactory.Options options = ImageDecoder.decodeBounds(path);
			// && binds tighter than ||, so the image is small when its bounds cannot be read or
			// when both sides fit. With a maxImageSize of 1024, an 800x1200 image is not small.
			if(options==null || options.outWidth<=MyApplication.screenInfo.maxImageSize
					&& options.outHeight<=MyApplication.screenInfo.maxImageSize) {
				isSmall = true;
			}
		}
		
		return isSmall;
	}

	/**
	 * 将相册显示至视图
	 */
	public void bindAlbum(AlbumModel album, int size) {
		loadThumbnail(album.getCoverPath(), size);
		setName(album.getName());
		setCount(album.getCount());
		setHighlighted(album.isChecked());
	}

	/**
	 * 设置相册名
	 */
	public void setName(CharSequence name) {
		nameText.setText(name);
	}

	/**
	 * 设置相册内图片数
	 */
	public void setCount(int count) {
		// The count sits between two decrypted strings.
		countText.setText(StringDecrypter.decrypt("") + count + StringDecrypter.decrypt(""));
	}

	/**
	 * 是否是已选中相册
	 */
	public void setHighlighted(boolean highlighted) {
		if (highlighted) {
			itemLayout.setBackgroundColor(getContext().getResources()
					.getColor(R.color.listview_selector));
		} else {
			itemLayout.setBackgroundColor(Color.WHITE);
		}
	}

}
