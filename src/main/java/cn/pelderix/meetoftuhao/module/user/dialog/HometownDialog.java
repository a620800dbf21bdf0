/*
 * Lets the user pick a home province and city from two wheels and reports both through
 * HometownListener. initViews fills the province wheel from MyApplication.hometownProvinces and
 * the city wheel from the city map entry for a fixed key. Tapping the current province item swaps
 * in that province's cities. Confirm sends selectedProvince with the city wheel's current value.
 */
package cn.pelderix.meetoftuhao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.StringArrayWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

public class HometownDialog extends Dialog{

	/** Private member variables */
	private Window window = null;
	private Button cancelBtn;
	private Button sureBtn;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private View view;
	/**
	 * Changes only in onNowItemClick, so scrolling the province wheel without tapping leaves both
	 * this and the city list on the previous province.
	 */
	private String selectedProvince = StringDecrypter.decrypt("");
	private HometownListener listener;
	
	public HometownDialog(Context context, int theme) {
		super(context, theme);
        //填充对话框的布局
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecrypter.decrypt(""));
        view = inflater.inflate(R.layout.yh_user_personaldetail_hometowndialog, null);
        //初始化控件
        setContentView(view);
        window = this.getWindow(); // 得到对话框
        window.setLayout(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        initViews();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// listener must be set through setListener first; it is called without a null
            	// check.
            	listener.onHometownSelected(selectedProvince, cityWheel.getCurrentItemValue());
                dismiss();
            }
        });
	}

    void initViews(){
        cancelBtn = (Button) findViewById(R.id.personaldetail_hometowndialog_cancel_btn);
        sureBtn = (Button) findViewById(R.id.personaldetail_hometowndialog_sure_btn);
        provinceWheel = (WheelView) view.findViewById(R.id.provincewheel);
        cityWheel = (WheelView) view.findViewById(R.id.citywheel);
        provinceWheel.setAdapter(new StringArrayWheelAdapter(MyApplication.hometownProvinces));
        provinceWheel.setCurrentItem(MyApplication.hometownProvinces.length);
        provinceWheel.setCyclic(true);
        provinceWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // Each tap of the current province item replaces the city adapter. The map is looked up a
        // second time for the start index, which is that city array's length.
        provinceWheel.setNowitemClickListener(new WheelView.NowItemClickListener() {
            @Override
            public void onNowItemClick(String province) {
                selectedProvince = province;
                cityWheel.setAdapter(new StringArrayWheelAdapter(MyApplication.getHometownCityMap().get(province)));
                cityWheel.setCurrentItem(MyApplication.getHometownCityMap().get(province).length);
            }
        });


        cityWheel.setAdapter(new StringArrayWheelAdapter(MyApplication.getHometownCityMap().get(StringDecrypter.decrypt(""))));
        cityWheel.setCurrentItem(MyApplication.getHometownCityMap().get(StringDecrypter.decrypt("")).length);
        cityWheel.setCyclic(true);
        cityWheel.setInterpolator(new AnticipateOvershootInterpolator());
    }

	public void setListener(HometownListener listener){
		this.listener = listener;
	}
	public interface HometownListener{
		public void onHometownSelected(String province, String city);
	}
}
