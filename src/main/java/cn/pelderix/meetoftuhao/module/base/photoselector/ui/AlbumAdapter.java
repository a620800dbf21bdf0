/*
 * Renders each AlbumModel in the folder list through a recycled AlbumItem and asks for thumbnails
 * at half of a size converted from 56 dp once in the constructor.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;

public class AlbumAdapter extends BaseListAdapter<AlbumModel> {

	private int itemSize;

    public AlbumAdapter(Context context, ArrayList<AlbumModel> albums) {
        super(context, albums);
		// In pixels: at 3x density, 56 dp is 168 px, and getView asks for thumbnails at 84 px.
		itemSize = MyApplication.screenInfo.dpToPx(56);
    }

    @Override
    public View getView(int pos, View itemView, ViewGroup parent) {
        AlbumItem item = null;
        // The cast of a recycled view depends on this adapter only ever creating AlbumItem rows.
        if (itemView == null) {
            item = new AlbumItem(context);
            itemView = item;
        } else {
            item = (AlbumItem) itemView;
        }

        item.bindAlbum(items.get(pos), itemSize/2);

        return itemView;
    }

}
