/*
 * Shows every item of a BaseAdapter as a child of a LinearLayout, without scrolling or view
 * recycling. setAdapter stores the adapter and immediately calls refreshViews, which removes all
 * children and rebuilds them from getView, then appends the footer view if one is set.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.StringDecrypter;

import frame.util.Logger;

// 按 Adapter 的每一项生成子 View，逐个加入到 LinearLayout 中。
public class LinearLayoutForListView extends LinearLayout  {

    private BaseAdapter adapter;
    private OnClickListener onClickListener = null;
    private View footerView ;

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * The adapter must be set first. getView receives a null convertView and a null parent, so
     * each rebuild creates fresh views.
     */
    public void refreshViews() {
        this.removeAllViews();
        int count = adapter.getCount();
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + count);
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, null, null);
            v.setOnClickListener(this.onClickListener);
            this.addView(v, i);

        }

        if (this.footerView != null) {
            this.addView(footerView);

        }
        Logger.d(StringDecrypter.decrypt(""), "" + count);
    }
    public BaseAdapter getAdapter() {
        return adapter;
    }
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        this.refreshViews();
    }
    public OnClickListener getChildClickListener() {
        return onClickListener;
    }
    /**
     * Children get the listener only inside refreshViews, so set it before setAdapter or refresh
     * afterwards.
     */
    public void setChildClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
