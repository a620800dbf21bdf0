/*
 * Collects height and weight as free text in two fields and passes both strings to
 * HeightWeightListener on confirm. Cancel and confirm both hide the soft keyboard first; confirm
 * then reports the text and dismisses.
 */
package cn.pelderix.meetoftuhao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;

public class HeightWeightDialog extends Dialog{

	/** Private member variables */
	private Window window = null;
	private Button cancelBtn;
	private Button trueBtn;
	/**
	 * Public, so code outside the dialog can reach the two fields directly.
	 */
	public EditText weightEdit;
	public EditText heightEdit;
	private View view;
	private Context context;
	private HeightWeightListener listener;
	
	/**
	 * context is final so the click handlers can fetch the input method service from it.
	 */
	public HeightWeightDialog(final Context context, int theme) {
		super(context, theme);
		
        //填充对话框的布局
        setCanceledOnTouchOutside(true);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecrypter.decrypt(""));
        view = inflater.inflate(R.layout.yh_user_personaldetail_heightweightdialog, null);
        //初始化控件
        this.setContentView(view);
        window = this.getWindow(); // 得到对话框
        window.setLayout(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        initViews();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard through heightEdit's window token, the dialog's window, which
                // both fields share. Any exception is swallowed so the dialog still dismisses.
                try {
                    final InputMethodManager imm = (InputMethodManager) (context.getSystemService(StringDecrypter.decrypt("")));
                    imm.hideSoftInputFromWindow(heightEdit.getWindowToken(), 0);
                } catch (Exception e) {
                }

                dismiss();
            }
        });

        trueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	try{
            		final InputMethodManager imm = (InputMethodManager) (context.getSystemService(StringDecrypter.decrypt("")));
            		imm.hideSoftInputFromWindow(heightEdit.getWindowToken(), 0);
            	}catch(Exception e){}
                // Passes the raw field text unchecked, so either string may be empty. The listener
                // must be set beforehand, as there is no null check.
                listener.onHeightWeightSelected(heightEdit.getText().toString(), weightEdit.getText().toString());
                dismiss();
            }
        });
	}

    void initViews(){
        heightEdit = (EditText) findViewById(R.id.personaldetail_heightdialog_edt);
        weightEdit = (EditText) findViewById(R.id.personaldetail_weightdialog_edt);
        cancelBtn = (Button) findViewById(R.id.personaldetail_heightweightdialog_cancel_btn);
        trueBtn = (Button) findViewById(R.id.personaldetail_heightweightdialog_true_btn);
    }

	public void setListener(HeightWeightListener listener){
		this.listener = listener;
	}
	public interface HeightWeightListener{
		public void onHeightWeightSelected(String height, String weight);
	}
}
