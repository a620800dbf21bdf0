/*
 * Lets the user pick one image, or up to four, from the device gallery and returns the paths as
 * the activity result. onCreate wires the views and adapters, then asks PhotoRepository for all
 * photos and for the album list; the results arrive through photoCallback and albumCallback. Grid
 * taps come in as Handler messages: 333 selects, or in single mode returns at once, and 444
 * deselects. selectedPaths is the state shared by the handler, the photo callback and the finish
 * button. Tapping the title slides the album panel in or out, and choosing an album reloads the
 * grid.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.domain.PhotoRepository;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * onItemClick treats an album whose name equals this title as the request to load every photo.
	 */
	public static final String ALL_PHOTOS_TITLE = StringDecrypter.decrypt("");

	private TextView titleText;
	private TextView selectedCountText;
	private LinearLayout titleBar,finishButton;
	private ImageView titleArrow;
	private ListView folderList;
	private GridView gridView;
	private boolean multiSelect;
	private LinearLayout backButton;
	private TextView emptyText;
	/**
	 * Selected paths across all albums, preloaded from the intent. The photo callback uses them to
	 * re-mark models whenever the grid reloads.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<>();

	private PhotoRepository photoRepository;
	private PhotoGridAdapter photoAdapter;
	private AlbumAdapter albumAdapter;
	/**
	 * Set before initImageLoader runs, because the loader configuration sizes its caches by it.
	 */
	private int columnWidth;// gridview 列宽

	/**
	 * Changed at the start of show and hide, before the slide animation runs, so clicks during an
	 * animation see the new state.
	 */
	private boolean folderShown = false;
	private RelativeLayout bottomBar;
	private RelativeLayout folderPanel;
	private RelativeLayout folderMask;
	private TranslateAnimation showAnim;
	private TranslateAnimation hideAnim;

	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, so these
	 * messages are handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 333:
				Bundle bundle = msg.getData();
				// For code 333 the Bundle carries the PhotoModel under a decrypted key and msg.obj
				// is the tile's marker layout; for code 444 msg.obj is the path string.
				PhotoModel photoModel = (PhotoModel) bundle.get(StringDecrypter.decrypt(""));
				if (!multiSelect) {
					Intent data = new Intent();
					data.putExtra(StringDecrypter.decrypt(""), photoModel.getPath());
					setResult(RESULT_OK, data);
					finish();
				} else {
					// Caps the selection at four: with four paths held, size() >= 4 shows a toast
					// and the photo stays unselected.
					if (selectedPaths.size() >= 4) {
						showToast(StringDecrypter.decrypt(""));
					} else {
						LinearLayout marker = (LinearLayout) msg.obj;
						photoModel.setSelected(true);
						marker.setVisibility(View.VISIBLE);
						selectedPaths.add(photoModel.getPath());
						selectedCountText.setText(selectedPaths.size()
								+ StringDecrypter.decrypt(""));
					}
				}
				break;
			case 444:
				String deselectedPath = (String) msg.obj;
				// remove(Object) drops the first entry equal to this path string and leaves the
				// model's own flag as it is.
				selectedPaths.remove(deselectedPath);
				selectedCountText.setText(selectedPaths.size()
						+ StringDecrypter.decrypt(""));
				break;
			default:
				break;
			}
		}

	};

	private AlbumCallback albumCallback = new AlbumCallback() {
		@Override
		public void onAlbumsLoaded(List<AlbumModel> albums) {
			albumAdapter.setItems(albums);
		}
	};

	private PhotoCallback photoCallback = new PhotoCallback() {
		@Override
		public void onPhotosLoaded(List<PhotoModel> photos) {
			// The empty list is still handed to the adapter, so the grid drops the previous
			// album's photos.
			if (photos == null || photos.isEmpty()) {
				emptyText.setVisibility(View.VISIBLE);
				photoAdapter.setItems(photos);
			} else {
				emptyText.setVisibility(View.GONE);
				for (PhotoModel photoModel : photos) {
					// Each load yields new models, so their selected flags are rebuilt here from
					// selectedPaths.
					if (selectedPaths.contains(photoModel.getPath())) {
						photoModel.setSelected(true);
					}

				}
				photoAdapter.setItems(photos);
				// Scrolls back to the top after a reload so a new album starts at its first photo.
				gridView.smoothScrollToPosition(0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yh_base_choice_photo); 

		int horizontalSpace = MyApplication.screenInfo.dpToPx(20);
		// Three columns share the screen width minus 20 dp: at 1080 px and 3x density, (1080 - 60)
		// / 3 = 340 px.
		columnWidth = (MyApplication.screenInfo.screenWidth
				- horizontalSpace) / 3;

		initImageLoader();

		photoRepository = new PhotoRepository(getApplicationContext());

		emptyText = (TextView)findViewById(R.id.nullTx);
		backButton = (LinearLayout)findViewById(R.id.top_default_back_ll);
		titleBar = (LinearLayout)findViewById(R.id.top_default_center_ly);
		titleText = (TextView)findViewById(R.id.top_default_center_tx);
		titleArrow = (ImageView)findViewById(R.id.top_default_center_img);
		gridView = (GridView)findViewById(R.id.photo_choice_girdview);

		// 底部多选栏
		bottomBar = (RelativeLayout)findViewById(R.id.photo_choice_bottom_rl);
		finishButton = (LinearLayout)findViewById(R.id.photo_choice_finish_ly);
		selectedCountText = (TextView)findViewById(R.id.photo_choice_choice_num_tx);

		// 相册列表
		folderPanel = (RelativeLayout)findViewById(R.id.photo_folder_float_rl);
		folderMask = (RelativeLayout)findViewById(R.id.photo_folder_float_bg_rl);
		folderList = (ListView)findViewById(R.id.photo_folder_listview);
		// The album list is 4/7 of the screen height in integer pixels, for example 1920 * 4 / 7 =
		// 1097.
		folderList.getLayoutParams().height = MyApplication.screenInfo.screenHeight*4/7;
		initAnimations();

		titleText.setMaxWidth(MyApplication.screenInfo.screenWidth/2);
		titleText.setText(ALL_PHOTOS_TITLE);

		// Without the extra, the screen stays in single-pick mode and hides the bottom bar.
		multiSelect = getIntent().getBooleanExtra(StringDecrypter.decrypt(""), false);
		if (multiSelect) {
			bottomBar.setVisibility(View.VISIBLE);
			List<String> imgPaths = getIntent().getStringArrayListExtra(StringDecrypter.decrypt(""));
			if (imgPaths != null && !imgPaths.isEmpty()) {
				selectedPaths.addAll(imgPaths);
			}
			selectedCountText.setText(selectedPaths.size() + StringDecrypter.decrypt(""));
			finishButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing with nothing selected reports RESULT_CANCELED instead of an empty
					// path list.
					if (selectedPaths.isEmpty()) {
						setResult(RESULT_CANCELED);
					} else {
						Intent fileChoice = new Intent();
						fileChoice.putStringArrayListExtra(StringDecrypter.decrypt(""),
								selectedPaths);
						setResult(RESULT_OK, fileChoice);
					}
					finish();
				}
			});
		} else {
			bottomBar.setVisibility(View.GONE);
		}

		// A tap on the mask around the open list closes it.
		folderMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (folderShown) {
					hideFolderList(folderList);
				}
			}
		});

		// While the album panel is open, back only closes it; a second press finishes the
		// activity.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (folderShown) {
					hideFolderList(folderList);
				} else {
					finish();
				}
			}
		});

		titleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!folderShown) {
					showFolderList(folderList);
				} else {
					hideFolderList(folderList);
				}
			}
		});

		folderList.setOnItemClickListener(this);

		photoAdapter = new PhotoGridAdapter(getApplicationContext(),
				new ArrayList<PhotoModel>(), handler, columnWidth);
		gridView.setAdapter(photoAdapter);

		albumAdapter = new AlbumAdapter(getApplicationContext(), new ArrayList<AlbumModel>());
		folderList.setAdapter(albumAdapter);
		folderList.setOnItemClickListener(this);

		// Started only after both adapters exist, because the callbacks call setItems on them.
		photoRepository.loadAllPhotos(photoCallback);
		photoRepository.loadAlbums(albumCallback);
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_picture_loading)
			.showImageOnFail(R.drawable.ic_picture_loadfailed)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.resetViewBeforeLoading(true)
			.considerExifParams(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();

		// Memory and disk cache entries are limited to columnWidth square, matching the grid
		// tiles.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).memoryCacheExtraOptions(columnWidth, columnWidth)
				.diskCacheExtraOptions(columnWidth, columnWidth, null)
				.threadPoolSize(5)
				.threadPriority(5)
				.tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(StorageUtils.getCacheDirectory(this, true))).diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator())
				.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(this))
				.imageDecoder(new com.nostra13.universalimageloader.core.decode.BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).defaultDisplayImageOptions(options)
				.build();

		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { // 点击相册列表
		// Any album tap closes the panel, including a tap on the album already shown.
		if (folderShown) {
			hideFolderList(folderList);
		}
		AlbumModel album = (AlbumModel) parent.getItemAtPosition(position);
		// A tap on the already checked album changes nothing. Otherwise exactly the tapped row is
		// checked, the list redraws its highlights, and the title and grid switch to that album.
		if (!album.isChecked()) { // 点击未选中相册
			for (int i = 0; i < parent.getCount(); i++) {
				AlbumModel item = (AlbumModel) parent.getItemAtPosition(i);
				if (i == position) {
					item.setChecked(true);
				} else {
					item.setChecked(false);
				}
			}
			albumAdapter.notifyDataSetChanged();
			titleText.setText(album.getName());

			if (album.getName().equals(ALL_PHOTOS_TITLE)) {
				photoRepository.loadAllPhotos(photoCallback);
			} else {
				photoRepository.loadPhotosInAlbum(album.getName(), photoCallback);
			}
		}
	}

	/**
	 * 显示相册列表
	 */
	private void showFolderList(View anchor) {
		folderShown = true;
		// The panel is made visible before the slide starts, so the list is drawn while it moves
		// down from one parent height above.
		titleArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_up);
		folderPanel.setVisibility(View.VISIBLE);
		anchor.startAnimation(showAnim);
	}

	/**
	 * 隐藏相册列表
	 */
	private void hideFolderList(View anchor) {
		folderShown = false;
		titleArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
		// The panel is not hidden here; the animation listener sets it GONE once the slide up
		// ends, so it stays visible while it moves.
		anchor.startAnimation(hideAnim);
	}

	private void initAnimations() {
		// The Y offsets are fractions of the parent: show runs from -1.0 to 0 and hide from 0 to
		// -1.0, each over 200 ms.
		showAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
				0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		showAnim.setDuration(200);

		hideAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
				0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
		hideAnim.setDuration(200);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				folderPanel.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// While the panel is open, any key that reaches here closes it and returns false without
		// calling the base handler.
		if (folderShown) {
			hideFolderList(folderList);
			result = false;
		} else {							
			result = super.handleKeyDown(keyCode, event);
		}

		return result;
	}
	
	/**
	 * Implemented by the anonymous photoCallback and albumCallback fields; PhotoRepository
	 * receives them when each load is started.
	 */
	public interface PhotoCallback {
		void onPhotosLoaded(List<PhotoModel> photos);
	}

	public interface AlbumCallback {
		void onAlbumsLoaded(List<AlbumModel> albums);
	}

}
