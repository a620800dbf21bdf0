/*
 * Lets the signed-in user edit their own profile. onCreate copies the fields of the shared
 * MyApplication.currentUser into a separate editUser draft and fills each row. One click listener
 * then opens a picker dialog or an inline editor per row, and a focus listener writes inline text
 * into the draft when an editor loses focus. The avatar takes its own path through
 * startActivityForResult: camera or photo selector, then a crop activity, then an upload whose
 * reply (request code 222) updates currentUser at once. Pressing finish, or confirming the exit
 * dialog, sends editUser as request 112; onResponse merges the parsed reply into currentUser
 * through updateUserInfo, saves it and closes.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.BirthdayDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.HeadPickerDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.HeightWeightDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.HometownDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.ManTemperamentDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.MaritalStatusDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.SexDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.WomanTemperamentDialog;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Logger;
import frame.util.NetworkUtils;
import frame.http.request.ApiResponse;

import com.facebook.drawee.view.SimpleDraweeView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.Format;

import org.json.JSONObject;

public class PersonalDetailsEditorActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private LinearLayout backLayout;
    private LinearLayout finishLayout; // 完成
    private RelativeLayout headLayout; // 头像
    private RelativeLayout sexLayout; // 性别
    private RelativeLayout nicknameLayout; // 昵称
    private RelativeLayout birthdayLayout; // 生日
    private RelativeLayout signatureLayout; // 签名
    private RelativeLayout maritalLayout; // 婚恋状况
    private RelativeLayout pointLayout;
    private RelativeLayout heightWeightLayout; // 身高体重
    private RelativeLayout occupationLayout; // 职业
    private RelativeLayout interestLayout;
    private RelativeLayout oftenLayout;
    private RelativeLayout hometownLayout; // 家乡城市
    private SimpleDraweeView headImage; // 头像
    private TextView sexHintText; // 性别提示文本
    private TextView sexText; // 性别文本
    private TextView nicknameText; // 昵称文本
    private TextView birthdayHintText; // 生日提示文本
    private TextView birthdayText; // 生日文本
    private TextView signatureText; // 签名文本
    private TextView maritalHintText; // 婚恋状况提示文本
    private TextView maritalText; // 婚恋状况文本
    private TextView pointHintText;
    private TextView pointText;
    private TextView heightWeightHintText; // 身高体重提示文本
    private TextView heightText; // 身高
    private TextView weightText; // 体重
    private TextView occupationText;
    private TextView hometownHintText; // 家乡提示文本
    private TextView hometownText; // 家乡文本
    private TextView interestText;
    private TextView oftenText;
    private EditText nicknameEdit; // 昵称输入框
    private EditText signatureEdit; // 签名输入框
    private EditText occupationEdit;
    private EditText interestEdit;
    private EditText oftenEdit;
    private View nicknameView;
    private View signatureView;
    private View interestView;
    private View oftenView;
    private View occupationView;
    private HeadPickerDialog headDialog; // 头像对话框
    private SexDialog sexDialog; // 性别对话框
    private BirthdayDialog birthdayDialog; // 生日对话框
    private MaritalStatusDialog maritalDialog; // 婚恋状况对话框
    private WomanTemperamentDialog womanTemperamentDialog; // 女士气质对话框
    private ManTemperamentDialog manTemperamentDialog; // 男士气质对话框
    private HeightWeightDialog heightWeightDialog; // 身高体重对话框
    private HometownDialog hometownDialog; // 家乡城市对话框
    /**
     * Filled by the reply to request 121 and handed to BirthdayDialog as its range value; it is
     * still null if the birthday row is tapped before that reply arrives.
     */
    private String birthday;
    /**
     * Read from the launching intent; after a successful 111 reply it picks the screen
     * launchClearTop opens, with HomePageActivity used when it is null.
     */
    private Class targetClass;

    /**
     * Draft that collects every edit. The dialog and focus callbacks write only here;
     * MyApplication.currentUser is changed from server replies in onResponse.
     */
    private User editUser = new User();
    /**
     * Set to true once an avatar upload reply reports success.
     */
    private Boolean avatarChanged = false;
    /**
     * Last height and weight shown on screen; both stay null until both are known, and the
     * height/weight dialog is prefilled only when neither is null.
     */
    private Double height;
    private Double weight;

    /**
     * Absolute path of the last image file sent for upload.
     */
    private String avatarPath;
    /**
     * Source image for the crop intent: the camera output set by openCamera, or the file returned
     * by the photo selector (request 3).
     */
    private Uri photoUri;
    /**
     * Output file created by each cropPhoto call; the crop result (request 4) uploads this file.
     */
    private File photoFile;
    /**
     * Set by updateUserInfo when a reply carries a nickname different from currentUser's; on a 112
     * reply it decides whether the RongIM user cache is refreshed.
     */
    private boolean userInfoChanged;

    /**
     * Builds the screen from currentUser. Each optional row keeps its hint or its editor when the
     * stored value is null or empty, and shows the value as text otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_personaldetail_editor);

        // The reply comes back later through onResponse as request 121 and only stores a string,
        // so sending it before the views are looked up is harmless.
        RequestBuilder.requestBirthday().dispatchDefault(getSelf(), 121);
        // Must run before any view field below is used, since every view reference is null until
        // initViews looks it up.
        initViews();

        // The extra is optional; when it is missing targetClass stays null and the fallback screen
        // is used.
        targetClass = (Class) getIntent().getSerializableExtra(StringDecrypter.decrypt(""));

        // Drops the click listener initViews attached to the sex row, so tapping it no longer
        // opens the sex dialog and the sex comes from the stored user type.
        sexLayout.setOnClickListener(null);

        // Copies each editable field into the draft so editUser starts equal to the stored
        // profile; rows the user never touches keep their stored values in it.
        editUser.setUserType(MyApplication.currentUser.getUserType());
        editUser.setNickname(MyApplication.currentUser.getNickName());
        editUser.setIntro(MyApplication.currentUser.getIntro());
        editUser.setJob(MyApplication.currentUser.getJob());
        editUser.setIncome(MyApplication.currentUser.getIncome());
        editUser.setMarriage(MyApplication.currentUser.getMarriage());
        // The stored getWeight value fills the height slot and getScore the weight slot; the
        // display below and updateUserInfo use the same pairing, so change both sides together.
        editUser.setHeightValue(MyApplication.currentUser.getWeight());
        editUser.setWeightValue(MyApplication.currentUser.getScore());
        editUser.setTags(MyApplication.currentUser.getTags());
        editUser.setHometown(MyApplication.currentUser.getHometown());
        editUser.setCity(MyApplication.currentUser.getCity());
        editUser.setSchool(MyApplication.currentUser.getSchool());
        editUser.setCompany(MyApplication.currentUser.getCompany());

        // The stored avatar URL goes through CommonUtils.normalizeUrl before being parsed and
        // handed to the Fresco view.
        headImage.setImageURI(Uri.parse(CommonUtils.normalizeUrl(MyApplication.currentUser.getHeadUrl())));

        sexHintText.setVisibility(View.GONE);
        sexText.setVisibility(View.VISIBLE);
        // User type 0 and 1 each pick a label; any other value leaves sexText as the layout
        // defines it. The sex and temperament dialogs later compare against these same labels.
        if (MyApplication.currentUser.getUserType().intValue() == 0) {
            sexText.setText(StringDecrypter.decrypt(""));
        } else if (MyApplication.currentUser.getUserType().intValue() == 1) {
            sexText.setText(StringDecrypter.decrypt(""));
        }
        // The nickname row always starts as plain text; the editor appears only after the row is
        // tapped.
        nicknameText.setVisibility(View.VISIBLE);
        nicknameEdit.setVisibility(View.GONE);
        nicknameText.setText(MyApplication.currentUser.getNickName());

        // The intro field carries the birthday string on this screen: it fills the birthday row
        // here, seeds the birthday dialog, and onBirthdaySelected writes the chosen date back into
        // it.
        if (MyApplication.currentUser.getIntro() != null && !"".equals(MyApplication.currentUser.getIntro())) {
            birthdayHintText.setVisibility(View.GONE);
            birthdayText.setVisibility(View.VISIBLE);
            birthdayText.setText(MyApplication.currentUser.getIntro());
        }

        // The job field is what the signature row shows and edits.
        if (MyApplication.currentUser.getJob() != null && !"".equals(MyApplication.currentUser.getJob())) {
            signatureEdit.setVisibility(View.GONE);
            signatureText.setVisibility(View.VISIBLE);
            signatureText.setText(MyApplication.currentUser.getJob());
        }

        // Both values must be present; with only one of them the hint stays, height and weight
        // stay null and the dialog later opens empty.
        if (MyApplication.currentUser.getWeight() != null && MyApplication.currentUser.getScore() != null) {
            heightText.setVisibility(View.VISIBLE);
            heightWeightHintText.setVisibility(View.GONE);
            heightText.setText(StringDecrypter.decrypt("") + MyApplication.currentUser.getWeight() + StringDecrypter.decrypt(""));
            weightText.setText(StringDecrypter.decrypt("") + MyApplication.currentUser.getScore() + StringDecrypter.decrypt(""));
            height = MyApplication.currentUser.getWeight();
            weight = MyApplication.currentUser.getScore();
        }

        // The tags field is what the occupation row shows and edits.
        if (MyApplication.currentUser.getTags() != null && !"".equals(MyApplication.currentUser.getTags())) {
            occupationEdit.setVisibility(View.GONE);
            occupationText.setVisibility(View.VISIBLE);
            occupationText.setText(MyApplication.currentUser.getTags());
        }

        // Requires a non-null hometown and a non-empty city; the row text joins the two around a
        // separator string.
        if (MyApplication.currentUser.getHometown() != null && MyApplication.currentUser.getCity() != null && !"".equals(MyApplication.currentUser.getCity())) {
            hometownHintText.setVisibility(View.VISIBLE);
            hometownHintText.setVisibility(View.GONE);
            hometownText.setText(MyApplication.currentUser.getHometown() + StringDecrypter.decrypt("") + MyApplication.currentUser.getCity());
        }

        // The school field backs the interest row and the company field backs the often row below.
        if (MyApplication.currentUser.getSchool() != null && !"".equals(MyApplication.currentUser.getSchool())) {
            interestEdit.setVisibility(View.GONE);
            interestText.setVisibility(View.VISIBLE);
            interestText.setText(MyApplication.currentUser.getSchool());
        }

        if (MyApplication.currentUser.getCompany() != null && !"".equals(MyApplication.currentUser.getCompany())) {
            oftenEdit.setVisibility(View.GONE);
            oftenText.setVisibility(View.VISIBLE);
            oftenText.setText(MyApplication.currentUser.getCompany());
        }


        // Codes 1 to 5 each get a label; null or 0 keeps the hint, and any other code hides the
        // hint while leaving the text as the layout defines it.
        if (MyApplication.currentUser.getMarriage() != null && MyApplication.currentUser.getMarriage() != 0) {
            maritalHintText.setVisibility(View.GONE);
            maritalText.setVisibility(View.VISIBLE);
            switch (MyApplication.currentUser.getMarriage()) {
                case 1:
                    maritalText.setText(StringDecrypter.decrypt(""));
                    break;
                case 2:
                    maritalText.setText(StringDecrypter.decrypt(""));
                    break;
                case 3:
                    maritalText.setText(StringDecrypter.decrypt(""));
                    break;
                case 4:
                    maritalText.setText(StringDecrypter.decrypt(""));
                    break;
                case 5:
                    maritalText.setText(StringDecrypter.decrypt(""));
                    break;
                default:
                    break;
            }
        }

        // The income field holds the temperament code and indexes MyApplication.temperamentNames
        // directly, so any code outside that array's bounds throws here. Code 0 counts as unset,
        // matching the save path that sends 0 as null.
        if (MyApplication.currentUser.getIncome() != null && MyApplication.currentUser.getIncome() != 0) {
            pointHintText.setVisibility(View.GONE);
            pointText.setVisibility(View.VISIBLE);
            pointText.setText(MyApplication.temperamentNames[MyApplication.currentUser.getIncome()]);
        }

    }

    /**
     * Formats stored height and weight when prefilling the height/weight dialog; the on-screen
     * rows use String.valueOf instead.
     */
    private Format heightFormat = new DecimalFormat(StringDecrypter.decrypt(""));

    /**
     * Shared by every row, the finish button and the root layout. Moving focus to rootLayout first
     * makes any open inline editor lose focus, so focusListener commits its text to editUser
     * before the tapped row acts; a tap on blank space does only that.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 获得焦点
            rootLayout.setFocusable(true);
            rootLayout.setFocusableInTouchMode(true);
            rootLayout.requestFocus();
            // 对应的id
            int id = v.getId();
            // Each dialog case builds a new dialog and listener on every tap, except the hometown
            // dialog, which is built once and kept.
            switch (id) {
                case R.id.personaldetail_editor_head_rl:
                    headDialog = new HeadPickerDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                    headDialog.setListener(new HeadPickerDialog.HeadPickerListener() {
                        @Override
                        public void onHeadOptionSelected(String option) {
                            // One option label starts the camera, the other the photo selector;
                            // any other option does nothing.
                            if (TextUtils.equals(option, StringDecrypter.decrypt(""))) {
                                openCamera();
                            } else if (TextUtils.equals(option, StringDecrypter.decrypt(""))) {
                                openPhotoSelector();
                            }
                        }
                    });

                    if (!headDialog.isShowing()) {
                        headDialog.show();
                    }
                    break;
                case R.id.personaldetail_editor_sex_rl:
                    // The temperament list depends on the sex label, so a new sex choice first
                    // clears the temperament row and the draft's income.
                    if (!pointHintText.getText().toString().equals("") || editUser.getIncome() != null) {
                        pointHintText.setVisibility(View.VISIBLE);
                        pointHintText.setText("");
                        pointText.setText("");
                        editUser.setIncome(null);
                    }

                    // Clears the error background that finish validation may have set on this row.
                    sexLayout.setBackgroundResource(R.drawable.interface_normal_bg);
                    sexDialog = new SexDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                    sexDialog.setListener(new SexDialog.SexListener() {
                        @Override
                        public void onSexSelected(String sex) {
                            sexHintText.setVisibility(View.GONE);
                            sexText.setText(sex);
                            // One label maps to user type 1 and every other label to 0.
                            if (sex.equals(StringDecrypter.decrypt(""))) {
                                editUser.setUserType(1);
                            } else {
                                editUser.setUserType(0);
                            }
                        }
                    });
                    if (!sexDialog.isShowing()) {
                        sexDialog.show();
                    }
                    break;
                case R.id.personaldetail_editor_birthday_rl:
                    String selectedDate;
                    // The dialog preselects the stored birthday from currentUser, not the draft,
                    // so reopening it after picking a date starts from the stored value again.
                    if (MyApplication.currentUser.getIntro() != null && !"".equals(MyApplication.currentUser.getIntro())) {
                        selectedDate = MyApplication.currentUser.getIntro();
                    } else {
                        selectedDate = StringDecrypter.decrypt("");
                    }

                    // birthday is whatever the 121 reply supplied, or null if that reply has not
                    // arrived yet.
                    birthdayDialog = new BirthdayDialog(PersonalDetailsEditorActivity.this, R.style.Dialog, birthday, selectedDate);
                    birthdayDialog.setListener(new BirthdayDialog.BirthdayListener() {
                        @Override
                        public void onBirthdaySelected(StringBuffer date) {
                            birthdayHintText.setVisibility(View.GONE);
                            birthdayText.setText(date);
                            // The StringBuffer is concatenated into a new String before storing,
                            // so later changes to the buffer do not reach the draft.
                            editUser.setIntro("" + date);
                        }
                    });
                    if (!birthdayDialog.isShowing()) {
                        birthdayDialog.show();
                    }
                    break;
                case R.id.personaldetail_editor_signature_rl:
                    // Inline text rows all follow this pattern: swap the text view for its editor,
                    // copy the current text in, focus it and raise the keyboard; the value is
                    // committed later when focusListener sees the editor lose focus.
                    signatureEdit.setVisibility(View.VISIBLE);
                    signatureText.setVisibility(View.GONE);
                    signatureEdit.setText(signatureText.getText().toString());
                    signatureEdit.setFocusable(true);
                    signatureEdit.setFocusableInTouchMode(true);
                    signatureEdit.requestFocus();
                    showKeyboard(signatureEdit);
                    break;
                case R.id.personaldetail_editor_maritalstatus_rl:
                    maritalDialog = new MaritalStatusDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                    maritalDialog.setListener(new MaritalStatusDialog.MaritalStatusListener() {
                        @Override
                        public void onMaritalStatusSelected(String maritalStatus, int maritalStatusCode) {
                            maritalHintText.setVisibility(View.GONE);
                            maritalText.setText(maritalStatus);
                            // The dialog supplies the numeric marital code directly; the label is
                            // only shown.
                            editUser.setMarriage(maritalStatusCode);
                        }
                    });
                    if (!maritalDialog.isShowing()) {
                        maritalDialog.show();
                    }
                    break;
                case R.id.personaldetail_editor_piont_rl:
                    // One sex label opens the woman temperament dialog and the other the man one;
                    // when sexText matches neither, for example while still empty, only a toast is
                    // shown.
                    if (sexText.getText().toString().equals(StringDecrypter.decrypt(""))) {
                        womanTemperamentDialog = new WomanTemperamentDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                        womanTemperamentDialog.setListener(new WomanTemperamentDialog.WomanTemperamentListener() {
                            @Override
                            public void onTemperamentSelected(String temperament, Integer temperamentCode) {
                                pointHintText.setVisibility(View.GONE);
                                pointText.setText(temperament);
                                editUser.setIncome(temperamentCode);
                            }
                        });

                        if (!womanTemperamentDialog.isShowing()) {
                            womanTemperamentDialog.show();
                        }
                    } else if (sexText.getText().toString().equals(StringDecrypter.decrypt(""))) {
                        manTemperamentDialog = new ManTemperamentDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                        manTemperamentDialog.setListener(new ManTemperamentDialog.ManTemperamentListener() {
                            @Override
                            public void onTemperamentSelected(String temperament, Integer temperamentCode) {
                                pointHintText.setVisibility(View.GONE);
                                pointText.setText(temperament);
                                editUser.setIncome(temperamentCode);
                            }
                        });

                        if (!manTemperamentDialog.isShowing()) {
                            manTemperamentDialog.show();
                        }
                    } else {
                        Toast.makeText(PersonalDetailsEditorActivity.this, StringDecrypter.decrypt(""), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.personaldetail_editor_nickname_rl:
                    nicknameEdit.setVisibility(View.VISIBLE);
                    nicknameText.setVisibility(View.GONE);
                    nicknameEdit.setText(nicknameText.getText().toString());
                    nicknameEdit.setFocusable(true);
                    nicknameEdit.setFocusableInTouchMode(true);
                    nicknameEdit.requestFocus();
                    showKeyboard(nicknameEdit);
                    break;
                case R.id.personaldetail_editor_heightweight_rl:
                    heightWeightDialog = new HeightWeightDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                    // Prefills both inputs only when both values are known, formatted through
                    // heightFormat.
                    if (height != null && weight != null) {
                        heightWeightDialog.heightEdit.setText(heightFormat.format(height));
                        heightWeightDialog.weightEdit.setText(heightFormat.format(weight));
                    }

                    heightWeightDialog.setListener(new HeightWeightDialog.HeightWeightListener() {
                        @Override
                        public void onHeightWeightSelected(String heightInput, String weightInput) {
                            // If either input is empty the callback returns without touching the
                            // screen or the draft.
                            if ("".equals(heightInput) || "".equals(weightInput)) {
                                return;
                            }

                            heightWeightHintText.setVisibility(View.GONE);

                            height = Double.valueOf(heightInput);
                            weight = Double.valueOf(weightInput);

                            // The row shows the parsed Double, so typing 175 displays 175.0
                            // between the prefix and suffix strings.
                            heightText.setText(StringDecrypter.decrypt("") + String.valueOf(height) + StringDecrypter.decrypt(""));
                            editUser.setHeightValue(Double.valueOf(heightInput));

                            weightText.setText(StringDecrypter.decrypt("") + String.valueOf(weight) + StringDecrypter.decrypt(""));
                            editUser.setWeightValue(Double.valueOf(weightInput));
                        }
                    });

                    if (!heightWeightDialog.isShowing()) {
                        heightWeightDialog.show();
                    }
                    break;
                case R.id.personaldetail_editor_interest_rl:
                    interestEdit.setVisibility(View.VISIBLE);
                    interestText.setVisibility(View.GONE);
                    interestEdit.setText(interestText.getText().toString());
                    interestEdit.setFocusable(true);
                    interestEdit.setFocusableInTouchMode(true);
                    interestEdit.requestFocus();
                    showKeyboard(interestEdit);
                    break;
                case R.id.personaldetail_editor_often_rl:
                    oftenEdit.setVisibility(View.VISIBLE);
                    oftenText.setVisibility(View.GONE);
                    oftenEdit.setText(oftenText.getText().toString());
                    oftenEdit.setFocusable(true);
                    oftenEdit.setFocusableInTouchMode(true);
                    oftenEdit.requestFocus();
                    showKeyboard(oftenEdit);
                    break;
                case R.id.personaldetail_editor_occupation_rl:
                    occupationEdit.setVisibility(View.VISIBLE);
                    occupationText.setVisibility(View.GONE);
                    occupationEdit.setText(occupationText.getText().toString());
                    occupationEdit.setFocusable(true);
                    occupationEdit.setFocusableInTouchMode(true);
                    occupationEdit.requestFocus();
                    showKeyboard(occupationEdit);
                    break;
                case R.id.personaldetail_editor_hometown_rl:
                    // Built once and reused, so its listener and selection persist across taps.
                    // Later taps show it after a 500 ms delay, and only if it is not already
                    // showing when the delay ends.
                    if (hometownDialog == null) {
                        hometownDialog = new HometownDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                        hometownDialog.setListener(new HometownDialog.HometownListener() {
                            @Override
                            public void onHometownSelected(String province, String city) {
                                hometownHintText.setVisibility(View.GONE);
                                hometownText.setText(province + StringDecrypter.decrypt("") + city);
                                editUser.setHometown(province);
                                editUser.setCity(city);
                            }
                        });
                        hometownDialog.show();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!hometownDialog.isShowing()) {
                                    hometownDialog.show();
                                }
                            }
                        }, 500);
                    }
                    break;
                case R.id.personaldetail_editor_finish_ll:

                    try {
                        // All views in one window share a window token, so hiding with oftenEdit's
                        // token closes the keyboard whichever editor had focus; any failure is
                        // ignored and saving continues.
                        InputMethodManager imm = (InputMethodManager) getSystemService(StringDecrypter.decrypt(""));
                        imm.hideSoftInputFromWindow(oftenEdit.getWindowToken(), 0); //强制隐藏键盘
                    } catch (Exception e) {

                    }
                    // Validates the displayed text: both empty marks both rows, both filled saves,
                    // only sex filled marks the nickname row, and only nickname filled marks the
                    // sex row.
                    if (sexText.getText().toString().equals("") && nicknameText.getText().toString().equals("")) {
                        Toast.makeText(PersonalDetailsEditorActivity.this, StringDecrypter.decrypt(""), Toast.LENGTH_LONG).show();
                        sexLayout.setBackgroundResource(R.drawable.interface_error_bg);
                        nicknameLayout.setBackgroundResource(R.drawable.interface_error_bg);
                    } else if (!nicknameText.getText().toString().equals("") && !sexText.getText().toString().equals("")) {
                        showLoading(StringDecrypter.decrypt(""), "");
                        // A temperament code of 0 is treated as unset and sent as null.
                        if (editUser.getIncome() != null && editUser.getIncome() == 0) {
                            editUser.setIncome(null);
                        }
                        // The reply comes back through onResponse as request 112, which merges it
                        // into currentUser and closes the screen.
                        RequestBuilder.buildUserInfoRequest(MyApplication.getCurrentUserId(), MyApplication.getCachedToken(), editUser).dispatchDefault(getSelf(), 112);
                    } else if (!sexText.getText().toString().equals("")) {
                        Toast.makeText(PersonalDetailsEditorActivity.this, StringDecrypter.decrypt(""), Toast.LENGTH_LONG).show();
                        nicknameLayout.setBackgroundResource(R.drawable.interface_error_bg);
                    } else {
                        Toast.makeText(PersonalDetailsEditorActivity.this, StringDecrypter.decrypt(""), Toast.LENGTH_LONG).show();
                        sexLayout.setBackgroundResource(R.drawable.interface_error_bg);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Commits inline edits. Gaining focus highlights the editor's underline view; losing it copies
     * the text into the display TextView and editUser and restores the underline colour. The
     * editor swaps back to plain text only when it is not empty, so a cleared field stays open as
     * an editor.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.personaldetail_editor_nickname_edt:
                    if (hasFocus) {
                        //获取焦点
                        nicknameView.setBackgroundColor(getResources().getColor(R.color.subject_color));
                    } else {
                        // 失去焦点
                        String nickname = nicknameEdit.getText().toString().trim();
                        // Only the nickname is trimmed and stripped of HTML tags; the other rows
                        // store their text as typed.
                        nicknameText.setText(CommonUtils.clearHtmlTags(nickname));
                        editUser.setNickname(CommonUtils.clearHtmlTags(nickname));
                        // This checks the untrimmed text: a nickname of two spaces is stored as an
                        // empty string, yet the editor still closes and shows empty text.
                        if (!"".equals(nicknameEdit.getText().toString())) {
                            nicknameEdit.setVisibility(View.GONE);
                            nicknameText.setVisibility(View.VISIBLE);
                        }
                        nicknameView.setBackgroundColor(getResources().getColor(R.color.newbar));
                    }
                    break;
                case R.id.personaldetail_editor_signature_edt:
                    if (hasFocus) {
                        //获取焦点
                        signatureView.setBackgroundColor(getResources().getColor(R.color.subject_color));
                    } else {
                        // 失去焦点
                        signatureText.setText(signatureEdit.getText().toString());
                        // The signature editor writes the job field, matching what onCreate shows
                        // in this row.
                        editUser.setJob(signatureEdit.getText().toString());
                        if (!"".equals(signatureEdit.getText().toString())) {
                            signatureEdit.setVisibility(View.GONE);
                            signatureText.setVisibility(View.VISIBLE);
                        }
                        signatureView.setBackgroundColor(getResources().getColor(R.color.newbar));
                    }
                    break;
                case R.id.personaldetail_editor_interest_edt:
                    if (hasFocus) {
                        //获取焦点
                        interestView.setBackgroundColor(getResources().getColor(R.color.subject_color));
                    } else {
                        // 失去焦点
                        interestText.setText(interestEdit.getText().toString());
                        // The interest editor writes the school field and the often editor below
                        // writes the company field.
                        editUser.setSchool(interestEdit.getText().toString());
                        if (!"".equals(interestEdit.getText().toString())) {
                            interestEdit.setVisibility(View.GONE);
                            interestText.setVisibility(View.VISIBLE);
                        }
                        interestView.setBackgroundColor(getResources().getColor(R.color.newbar));
                    }
                    break;
                case R.id.personaldetail_editor_often_edt:
                    if (hasFocus) {
                        //获取焦点
                        oftenView.setBackgroundColor(getResources().getColor(R.color.subject_color));
                    } else {
                        // 失去焦点
                        oftenText.setText(oftenEdit.getText().toString());
                        editUser.setCompany(oftenEdit.getText().toString());
                        if (!"".equals(oftenEdit.getText().toString())) {
                            oftenEdit.setVisibility(View.GONE);
                            oftenText.setVisibility(View.VISIBLE);
                        }
                        oftenView.setBackgroundColor(getResources().getColor(R.color.newbar));
                    }
                    break;
                case R.id.personaldetail_editor_occupation_edt:
                    if (hasFocus) {
                        //获取焦点
                        occupationView.setBackgroundColor(getResources().getColor(R.color.subject_color));
                    } else {
                        // 失去焦点
                        occupationText.setText(occupationEdit.getText().toString());
                        // The occupation editor writes the tags field.
                        editUser.setTags(occupationEdit.getText().toString());
                        if (!"".equals(occupationEdit.getText().toString())) {
                            occupationEdit.setVisibility(View.GONE);
                            occupationText.setVisibility(View.VISIBLE);
                        }
                        occupationView.setBackgroundColor(getResources().getColor(R.color.newbar));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Chains the avatar steps by request code: 1 is the camera result, which goes to cropping; 3
     * is the selector's path, which becomes photoUri and goes to cropping; 4 is the crop result,
     * which uploads photoFile; 2 reads a bitmap extra, saves it as PNG and uploads it. Results
     * other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera wrote to photoUri, set in openCamera before launch, and cropPhoto
                    // uses it as its source.
                    cropPhoto(720, 720, 4);
                    break;

                case 2:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable(StringDecrypter.decrypt(""));
                        try {
                            File f = new File(MyApplication.imageDirPath, StringDecrypter.decrypt(""));
                            // Creates the image directory if needed before the stream opens the
                            // file.
                            f.getParentFile().mkdirs();

                            FileOutputStream out = new FileOutputStream(f);
                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // output.
                            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();

                            avatarPath = f.getAbsolutePath();
                            showLoadingDialog(StringDecrypter.decrypt(""));
                            // The upload reply comes back through onResponse as request 222; any
                            // exception while writing or sending shows a toast.
                            RequestBuilder.buildFileUploadRequest(f, MyApplication.getCurrentUserId(), MyApplication.getCachedToken()).dispatchWithTag(getSelf(), 222, StringDecrypter.decrypt(""));
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(StringDecrypter.decrypt(""));
                        }
                    }

                    break;

                case 3:
                    String path = data.getStringExtra(StringDecrypter.decrypt(""));
                    try {
                        // A missing path extra makes new File throw a NullPointerException, which
                        // the catch turns into a toast.
                        photoUri = Uri.fromFile(new File(path));
                        cropPhoto(720, 720, 4);
                    } catch (Exception e) {
                        showToast(StringDecrypter.decrypt(""));
                    }
                    break;

                case 4:
                    // photoFile is the output file created by the cropPhoto call that started this
                    // request.
                    if (photoFile != null) {
                        avatarPath = photoFile.getAbsolutePath();
                        showLoadingDialog(StringDecrypter.decrypt(""));
                        RequestBuilder.buildFileUploadRequest(photoFile, MyApplication.getCurrentUserId(), MyApplication.getCachedToken()).dispatchWithTag(getSelf(), 222, StringDecrypter.decrypt(""));
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Routes server replies by request code: 121 stores the birthday value, 111 and 112 carry
     * profile data, and 222 carries the avatar upload. Every branch except 121 treats an integer
     * field equal to 0 as success and otherwise shows the reply's message.
     */
    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        JSONObject jsonObject = response.getJson();
        switch (requestCode) {
            case 121:
                birthday = response.getJson().optString(StringDecrypter.decrypt(""));
                Logger.log(StringDecrypter.decrypt(""), birthday);
                break;

            case 111:
                dismissProgress();
                if (response.getJson().optInt(StringDecrypter.decrypt("")) == 0) {
                    // The success toast text depends on whether a key exists in NetworkUtils
                    // storage.
                    if (NetworkUtils.contains(StringDecrypter.decrypt(""))) {
                        showToast(StringDecrypter.decrypt(""));
                    } else {
                        showToast(StringDecrypter.decrypt(""));
                    }
                    // If no current user exists, the parsed reply becomes it; either way the id
                    // and phone come from cached values and the email from the reply before the
                    // merge and save.
                    User tempUser = JsonParser.parseUser(jsonObject);
                    if (MyApplication.currentUser == null) {
                        MyApplication.currentUser = tempUser;
                    }
                    MyApplication.currentUser.setUserId(Long.valueOf(MyApplication.getCurrentUserId()));
                    MyApplication.currentUser.setMobile(MyApplication.getCachedPhone());
                    MyApplication.currentUser.setEmail(response.getJson().optString(StringDecrypter.decrypt("")));
                    updateUserInfo(tempUser);
                    MyApplication.saveUserData();
                    MyApplication.saveUserData();
                    // Opens targetClass, or HomePageActivity when none was passed, then closes
                    // this screen.
                    if (targetClass != null) {
                        launchClearTop(targetClass);
                    } else {
                        launchClearTop(HomePageActivity.class);
                    }
                    finish();
                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }
                break;

            case 222:
                dismissProgress();
                if (response.getJson().optInt(StringDecrypter.decrypt("")) == 0) {
                    // On success the returned URL is stored through NetworkUtils, set as both
                    // avatar and large avatar, saved, shown in the head image and pushed into the
                    // RongIM user cache.
                    avatarChanged = true;

                    String imgUrl = response.getJson().optString(StringDecrypter.decrypt(""));
                    NetworkUtils.putString(StringDecrypter.decrypt(""), imgUrl);
                    MyApplication.currentUser.setAvatar(imgUrl);
                    MyApplication.currentUser.setLargeAvatar(imgUrl);

                    String email = response.getJson().optString(StringDecrypter.decrypt(""));
                    // optString returns an empty string when the key is missing, so this branch
                    // runs then too and sets an empty email.
                    if (email != null) {
                        MyApplication.currentUser.setEmail(email);
                    }

                    MyApplication.saveUserData();
                    NetworkUtils.putString(StringDecrypter.decrypt(""), imgUrl);
                    if (NetworkUtils.contains(StringDecrypter.decrypt(""))) {
                        showToast(StringDecrypter.decrypt(""));
                    } else {
                        showToast(StringDecrypter.decrypt(""));
                    }

                    headImage.setImageURI(Uri.parse(CommonUtils.normalizeUrl(imgUrl)));
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + MyApplication.currentUser.getUserId().longValue(), MyApplication.currentUser.getNickName(), Uri.parse(imgUrl)));
                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }
                break;
            case 112:
                dismissProgress();
                if (response.getJson().optInt(StringDecrypter.decrypt("")) == 0) {
                    if (NetworkUtils.contains(StringDecrypter.decrypt(""))) {
                        showToast(StringDecrypter.decrypt(""));
                    } else {
                        showToast(StringDecrypter.decrypt(""));
                    }
                    // updateUserInfo must run before the userInfoChanged check below, because it
                    // sets that flag while comparing the reply's nickname with the old one.
                    User user = JsonParser.parseUser(jsonObject);
                    updateUserInfo(user);
                    MyApplication.currentUser.setEmail(response.getJson().optString(StringDecrypter.decrypt("")));
                    MyApplication.saveUserData();
                    if (userInfoChanged) {
                        // RongIM gets the new nickname only when it changed; the screen then
                        // closes without launching another one.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + MyApplication.currentUser.getUserId().longValue(), MyApplication.currentUser.getNickName(), Uri.parse(MyApplication.currentUser.getHeadUrl())));
                    }
                    finish();

                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The camera output path is fixed before launch and kept in photoUri, so the request 1 result
     * can crop that file. With no camera app the ActivityNotFoundException is only printed and
     * nothing else happens.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(StringDecrypter.decrypt(""));

        // The name embeds currentTimeMillis, so each capture gets a new file instead of
        // overwriting the last one.
        File file = new File(MyApplication.imageDirPath, StringDecrypter.decrypt("") + String.valueOf(System.currentTimeMillis()) + StringDecrypter.decrypt(""));
        File imageDir = new File(MyApplication.imageDirPath);
        // The directory is created before its URI is handed to the camera app, which needs the
        // folder to exist to write the file.
        if (!imageDir.exists()) imageDir.mkdirs();
        photoUri = Uri.fromFile(file);

        cameraIntent.putExtra(StringDecrypter.decrypt(""), photoUri);

        try {
            cameraIntent.putExtra(StringDecrypter.decrypt(""), true);

            startActivityForResult(cameraIntent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The selector returns through onActivityResult as request 3, carrying the chosen file's path
     * as a string extra.
     */
    private void openPhotoSelector() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra(StringDecrypter.decrypt(""), false);

        startActivityForResult(intent, 3);
    }

    /**
     * Creates a new timestamped output file, then builds a crop intent from photoUri. If no
     * installed activity can handle it, only a toast appears and no result arrives, so no upload
     * follows. Otherwise two extras are set to 1 and the width and height are passed, here always
     * 720 by 720.
     */
    private void cropPhoto(int width, int height, int requestCode) {
        photoFile = new File(MyApplication.imageDirPath, StringDecrypter.decrypt("") + String.valueOf(System.currentTimeMillis()) + StringDecrypter.decrypt(""));
        File imageDir = new File(MyApplication.imageDirPath);
        if (!imageDir.exists()) imageDir.mkdirs();
        Uri uri = Uri.fromFile(photoFile);

        Intent intent = new Intent(StringDecrypter.decrypt(""));

        intent.setDataAndType(photoUri, StringDecrypter.decrypt(""));
        intent.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

        // queryIntentActivities returning an empty list means no app on the device handles this
        // crop intent.
        if (getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
            Toast.makeText(this, StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
        } else {
            intent.putExtra(StringDecrypter.decrypt(""), 1);
            intent.putExtra(StringDecrypter.decrypt(""), 1);
            intent.putExtra(StringDecrypter.decrypt(""), width);
            intent.putExtra(StringDecrypter.decrypt(""), height);
            intent.putExtra(StringDecrypter.decrypt(""), true);

            intent.putExtra(StringDecrypter.decrypt(""), true);
            // The crop app writes to photoFile's URI, and request 4 later uploads that same file.
            intent.putExtra(StringDecrypter.decrypt(""), uri);
            intent.putExtra(StringDecrypter.decrypt(""), false);
            intent.putExtra(StringDecrypter.decrypt(""), Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Android calls this only for configuration changes the manifest declares as handled; for any
     * other change the activity is recreated and fields such as editUser and photoUri start over
     * from onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Looks up each view and wires it: row layouts and the finish button go to clickListener,
     * editors to focusListener and the back row to handleBackPress. Must run after setContentView
     * and before onCreate reads any view field.
     */
    void initViews() {
        nicknameView = findViewById(R.id.personaldetail_editor_nickname_view);
        signatureView = findViewById(R.id.personaldetail_editor_signature_view);
        interestView = findViewById(R.id.personaldetail_editor_interest_view);
        oftenView = findViewById(R.id.personaldetail_editor_often_view);
        occupationView = findViewById(R.id.personaldetail_editor_occupation_view);
        backLayout = (LinearLayout) findViewById(R.id.personaldetails_back_ly);
        // The back row's id matches no case in focusListener, so its focus changes do nothing.
        backLayout.setOnFocusChangeListener(focusListener);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        rootLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_ll);
        // The root layout takes clicks too, so tapping empty space runs the focus shift that
        // commits an open inline edit.
        rootLayout.setOnClickListener(clickListener);
        finishLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_finish_ll);
        finishLayout.setOnClickListener(clickListener);
        headLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_head_rl);
        headLayout.setOnClickListener(clickListener);
        headImage = (SimpleDraweeView) findViewById(R.id.personaldetail_editor_head_img);
        sexLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_sex_rl);
        sexLayout.setOnClickListener(clickListener);
        sexHintText = (TextView) findViewById(R.id.personaldetail_editor_sexhint_text);
        sexText = (TextView) findViewById(R.id.personaldetail_editor_sex_text);
        nicknameLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_nickname_rl);
        nicknameLayout.setOnClickListener(clickListener);
        nicknameEdit = (EditText) findViewById(R.id.personaldetail_editor_nickname_edt);
        nicknameEdit.setOnFocusChangeListener(focusListener);
        nicknameText = (TextView) findViewById(R.id.personaldetail_editor_nickname_text);
        birthdayLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_birthday_rl);
        birthdayLayout.setOnClickListener(clickListener);
        birthdayHintText = (TextView) findViewById(R.id.personaldetail_editor_birthdayhint_text);
        birthdayText = (TextView) findViewById(R.id.personaldetail_editor_birthday_text);
        signatureLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_signature_rl);
        signatureLayout.setOnClickListener(clickListener);
        signatureEdit = (EditText) findViewById(R.id.personaldetail_editor_signature_edt);
        signatureEdit.setOnFocusChangeListener(focusListener);
        signatureText = (TextView) findViewById(R.id.personaldetail_editor_signature_text);
        maritalLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_maritalstatus_rl);
        maritalLayout.setOnClickListener(clickListener);
        maritalHintText = (TextView) findViewById(R.id.personaldetail_editor_maritalstatushint_text);
        maritalText = (TextView) findViewById(R.id.personaldetail_editor_maritalstatus_text);
        pointLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_piont_rl);
        pointLayout.setOnClickListener(clickListener);
        pointHintText = (TextView) findViewById(R.id.personaldetail_editor_pionthint_text);
        pointText = (TextView) findViewById(R.id.personaldetail_editor_piont_text);
        heightWeightLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_heightweight_rl);
        heightWeightLayout.setOnClickListener(clickListener);
        heightWeightHintText = (TextView) findViewById(R.id.personaldetail_editor_heightweighthint_text);
        heightText = (TextView) findViewById(R.id.personaldetail_editor_height_text);
        weightText = (TextView) findViewById(R.id.personaldetail_editor_weight_text);
        occupationLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_occupation_rl);
        occupationLayout.setOnClickListener(clickListener);
        occupationEdit = (EditText) findViewById(R.id.personaldetail_editor_occupation_edt);
        occupationEdit.setOnFocusChangeListener(focusListener);
        occupationText = (TextView) findViewById(R.id.personaldetail_editor_occupation_text);
        hometownLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_hometown_rl);
        hometownLayout.setOnClickListener(clickListener);
        hometownHintText = (TextView) findViewById(R.id.personaldetail_editor_hometownhint_text);
        hometownText = (TextView) findViewById(R.id.personaldetail_editor_hometown_text);
        interestLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_interest_rl);
        interestLayout.setOnClickListener(clickListener);
        interestEdit = (EditText) findViewById(R.id.personaldetail_editor_interest_edt);
        interestEdit.setOnFocusChangeListener(focusListener);
        interestText = (TextView) findViewById(R.id.personaldetail_editor_interest_text);
        oftenLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_often_rl);
        oftenLayout.setOnClickListener(clickListener);
        oftenEdit = (EditText) findViewById(R.id.personaldetail_editor_often_edt);
        oftenEdit.setOnFocusChangeListener(focusListener);
        oftenText = (TextView) findViewById(R.id.personaldetail_editor_often_text);
    }

    /**
     * Called right after requestFocus on the editor, so the keyboard opens for the view that now
     * has focus.
     */
    void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(StringDecrypter.decrypt(""));
        imm.showSoftInput(view, 0);
    }


    /**
     * Back goes through handleBackPress; super.onKeyDown is never called, and the method returns
     * false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Hides the keyboard, moves focus to the root so any open inline edit is committed to
     * editUser, then compares the draft with the stored user. A different birthday, or a non-empty
     * nickname that differs, opens the save prompt; otherwise the screen closes. Edits to other
     * rows alone close it without asking.
     */
    void handleBackPress() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(StringDecrypter.decrypt(""));
            imm.hideSoftInputFromWindow(oftenEdit.getWindowToken(), 0); //强制隐藏键盘
        } catch (Exception e) {

        }
        // 获得焦点
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        // Must happen before the comparison, or a nickname still in its editor would not yet be in
        // editUser.
        rootLayout.requestFocus();
        if (!editUser.getBirthday().equals(MyApplication.currentUser.getBirthday())) {
            // 弹出是否保存提示对话框
            showExitDialog();
        } else {
            if (editUser.getNickName() != null && !editUser.getNickName().equals("")) {
                if (!TextUtils.equals(editUser.getNickName(), MyApplication.currentUser.getNickName())) {
                    // 弹出是否保存提示对话框
                    showExitDialog();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Asks whether to save before leaving. The confirm listener saves exactly like the finish
     * button, sending 0 income as null, and its reply arrives as request 112.
     */
    void showExitDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(PersonalDetailsEditorActivity.this,
                R.style.Dialog);
        dialog.setTitle(StringDecrypter.decrypt(""));
        dialog.confirmButton.setText(StringDecrypter.decrypt(""));
        dialog.contentText.setText(StringDecrypter.decrypt(""));
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                showLoading(StringDecrypter.decrypt(""), "");
                if (editUser.getIncome() != null && editUser.getIncome() == 0) {
                    editUser.setIncome(null);
                }
                RequestBuilder.buildUserInfoRequest(MyApplication.getCurrentUserId(), MyApplication.getCachedToken(), editUser).dispatchDefault(getSelf(), 112);
            }
        });
        // Gives the confirm button its own click listener that dismisses the dialog and closes the
        // screen.
        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Merges a parsed reply into currentUser field by field, copying a value only when it is
     * present: strings must be non-empty, objects non-null and doubles not NaN. A reply with an
     * empty school keeps the old school. A null user changes nothing, and currentUser must already
     * exist.
     */
    void updateUserInfo(User user) {
        // Compares against the old nickname before it is overwritten below, which is what lets the
        // 112 branch know whether to refresh RongIM.
        if (user != null && !TextUtils.equals(MyApplication.currentUser.getNickName(), user.getNickName())) {
            userInfoChanged = true;
        }

        if (user != null) {

            if (!TextUtils.isEmpty(user.getNickName())) {
                MyApplication.currentUser.setNickname(user.getNickName());
            }

            if (!TextUtils.isEmpty(user.getIntro())) {
                MyApplication.currentUser.setIntro(user.getIntro());
            }

            if (!TextUtils.isEmpty(user.getJob())) {
                MyApplication.currentUser.setJob(user.getJob());
            }

            if (user.getMarriage() != null) {
                MyApplication.currentUser.setMarriage(user.getMarriage());
            }

            if (user.getIncome() != null) {
                MyApplication.currentUser.setIncome(user.getIncome());
            }


            // Keeps the same pairing as onCreate: getWeight feeds setHeightValue and getScore
            // feeds setWeightValue.
            if (user.getWeight() != null && !Double.isNaN(user.getWeight())) {
                MyApplication.currentUser.setHeightValue(user.getWeight());
            }

            if (user.getScore() != null && !Double.isNaN(user.getScore())) {
                MyApplication.currentUser.setWeightValue(user.getScore());
            }

            if (!TextUtils.isEmpty(user.getSchool())) {
                MyApplication.currentUser.setSchool(user.getSchool());
            }

            if (!TextUtils.isEmpty(user.getCompany())) {
                MyApplication.currentUser.setCompany(user.getCompany());
            }

            if (!TextUtils.isEmpty(user.getTags())) {
                MyApplication.currentUser.setTags(user.getTags());
            }

            if (!TextUtils.isEmpty(user.getCity())) {
                MyApplication.currentUser.setCity(user.getCity());
            }

            if (!TextUtils.isEmpty(user.getHometown())) {
                MyApplication.currentUser.setHometown(user.getHometown());
            }


            if (user.getLatitude() != null && !Double.isNaN(user.getLatitude())) {
                MyApplication.currentUser.setLatitude(user.getLatitude());
            }

            if (user.getLongitude() != null && !Double.isNaN(user.getLongitude())) {
                MyApplication.currentUser.setLongitude(user.getLongitude());
            }

            // Each getter feeds the setter on its line, and the names do not always match, for
            // example getEmail feeds setLargeAvatar and getDistance feeds setCashLevel, so check
            // both sides before renaming either.
            if (!TextUtils.isEmpty(user.getHeadUrl())) {
                MyApplication.currentUser.setAvatar(user.getHeadUrl());
            }

            if (!TextUtils.isEmpty(user.getEmail())) {
                MyApplication.currentUser.setLargeAvatar(user.getEmail());
            }

            if (user.getEducation() != null) {
                MyApplication.currentUser.setFcoin(user.getEducation());
            }

            if (user.getBalance() != null) {
                MyApplication.currentUser.setBalance(user.getBalance());
            }

            if (user.getDistance() != null) {
                MyApplication.currentUser.setCashLevel(user.getDistance());
            }
        }

    }

    /**
     * Swallows Enter and D-pad centre events, both presses and releases, before any view sees
     * them, so Enter never adds a line in an inline editor or clicks a focused row. Every other
     * key goes to super, which is how Back reaches onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                handled = super.dispatchKeyEvent(event);
                break;
        }
        return handled;
    }
}
