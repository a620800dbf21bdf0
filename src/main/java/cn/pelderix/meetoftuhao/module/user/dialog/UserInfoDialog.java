/*
 * Reuses the hometown layout as a province and city picker over MyApplication.provinceNames and
 * getCityMap, and reports the choice through OnUserInfoSubmitListener. initViews hides the cancel
 * button and sets the title, leaving confirm as the only button. The three-argument constructor
 * runs initViews a second time so the city wheel opens on initialProvince's cities.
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
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.StringArrayWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

public class UserInfoDialog extends Dialog {

    /* Private member variables */
    private Window window = null;
    private TextView titleText;
    private Button cancelBtn;
    private Button sureBtn;
    /**
     * selectedProvince keeps this default until a province item is tapped; initialProvince only
     * chooses the first city list and never sets it.
     */
    private String selectedProvince = StringDecrypter.decrypt("");
    private String initialProvince = StringDecrypter.decrypt("");
    private WheelView provinceWheel;
    private WheelView cityWheel;

    private OnUserInfoSubmitListener listener;
    public View contentView;

    public UserInfoDialog(Context context, int theme) {
        super(context, theme);
        // 填充对话框的布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(StringDecrypter.decrypt(""));
        // Inflates the same layout as HometownDialog, so the view ids used in initViews are found
        // there.
        contentView = inflater.inflate(R.layout.yh_user_personaldetail_hometowndialog, null);
        // 初始化控件
        setContentView(contentView);
        // 获取对话框所在的窗体
        window = getWindow();
        // 设置宽高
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
                // Reports selectedProvince with the city wheel's value;
                // setOnUserInfoSubmitListener must be called first, as there is no null check.
                listener.onSubmit(selectedProvince, cityWheel.getCurrentItemValue());
                dismiss();
            }
        });
    }

    /**
     * this(context, theme) has already run initViews with the default initialProvince. Setting the
     * field and calling initViews again refits both wheels and the tap listener. The button click
     * listeners stay, because findViewById returns the same buttons from the same content view.
     */
    public UserInfoDialog(Context context, int theme,String initialProvince) {
        this(context,theme);
        this.initialProvince = initialProvince;
        initViews();
    }


    void initViews() {
        titleText = (TextView) findViewById(R.id.personaldetail_hometowndialog_text);
        cancelBtn = (Button) findViewById(R.id.personaldetail_hometowndialog_cancel_btn);
        sureBtn = (Button) findViewById(R.id.personaldetail_hometowndialog_sure_btn);
        provinceWheel = (WheelView) contentView.findViewById(R.id.provincewheel);
        cityWheel = (WheelView) contentView.findViewById(R.id.citywheel);
        provinceWheel.setAdapter(new StringArrayWheelAdapter(MyApplication.provinceNames));
        provinceWheel.setCurrentItem(MyApplication.provinceNames.length);
        provinceWheel.setCyclic(true);
        provinceWheel.setInterpolator(new AnticipateOvershootInterpolator());
        cancelBtn.setVisibility(View.GONE);
        titleText.setText(StringDecrypter.decrypt(""));
        provinceWheel.setNowitemClickListener(new WheelView.NowItemClickListener() {
            @Override
            public void onNowItemClick(String province) {
                selectedProvince = province;
                // 根据省的选择加载对应的城市
                cityWheel.setAdapter(new StringArrayWheelAdapter(MyApplication.getCityMap().get(province)));
                // The start index is the city array's length, from a second map lookup.
                cityWheel.setCurrentItem(MyApplication.getCityMap().get(province).length);
            }
        });

        // initialProvince must be a key of getCityMap; for a missing key Map.get returns null and
        // there is no array to show.
        cityWheel.setAdapter(new StringArrayWheelAdapter(MyApplication.getCityMap().get(initialProvince)));
        cityWheel.setCurrentItem(MyApplication.getCityMap().get(initialProvince).length);
        cityWheel.setCyclic(true);
        cityWheel.setInterpolator(new AnticipateOvershootInterpolator());
    }



    public void setOnUserInfoSubmitListener(OnUserInfoSubmitListener listener) {
        this.listener = listener;
    }

    public interface OnUserInfoSubmitListener {
        void onSubmit(String province, String city);
    }
}
