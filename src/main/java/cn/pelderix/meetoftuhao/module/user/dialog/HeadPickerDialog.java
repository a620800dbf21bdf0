/*
 * Shows a full-width option sheet for setting a head picture and passes the chosen option to
 * HeadPickerListener as a key string. The constructor inflates the layout and runs initViews,
 * which finds the rows and sets the warning row's visibility. It then wires the photograph and
 * album rows to report their keys and dismiss, and the cancel row to dismiss only.
 */
package cn.pelderix.meetoftuhao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.NetworkUtils;

public class HeadPickerDialog extends Dialog{

	/** Private member variables */
	private Window window = null;
	private RelativeLayout photographLayout;
	private RelativeLayout albumLayout;
	private RelativeLayout videoLayout;
	private LinearLayout cancelLayout;
    private LinearLayout warningLayout;
    private View videoView;
	private View view;
	private HeadPickerListener listener;

	/**
	 * initViews has to fill the row fields before any click listener is attached to them.
	 */
	public HeadPickerDialog(Context context, int theme) {
		super(context, theme);
        //填充对话框的布局
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecrypter.decrypt(""));
        view = inflater.inflate(R.layout.yh_user_personaldetail_headdialog, null);
        //初始化控件
        this.setContentView(view);
        window = this.getWindow(); // 得到对话框
        window.setLayout(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        initViews();

        photographLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so setListener must come before a row
                // can be tapped.
                listener.onHeadOptionSelected(StringDecrypter.decrypt(""));
                dismiss();
            }
        });

        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHeadOptionSelected(StringDecrypter.decrypt(""));
                dismiss();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
	}

    void initViews(){
        photographLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_headdialog_photograph_rl);
        albumLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_headdialog_album_rl);
        cancelLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_headdialog_cancel_ll);

        videoView = findViewById(R.id.personaldetail_editor_headdialog_video_vw);
        videoLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_headdialog_video_rl);
        warningLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_headdialog_warning_ll);

        // The warning row shows when the NetworkUtils flag for the key is true, or when a loaded
        // userConfig has warnings enabled. A null userConfig counts as disabled.
        if (NetworkUtils.getBoolean(StringDecrypter.decrypt(""))
                || (MyApplication.userConfig != null && MyApplication.userConfig.isWarningEnabled())) {
            warningLayout.setVisibility(View.VISIBLE);
        }else {
            warningLayout.setVisibility(View.GONE);
        }
    }

	public void setListener(HeadPickerListener listener){
		this.listener = listener;
	}
	public interface HeadPickerListener{
		public void onHeadOptionSelected(String type);
	}
}
