/*
 * Lets the signed-in user edit avatar, nickname, gender and birthday on a cloned copy of the
 * account service's user info, then sends only the fields that differ from the service's current
 * copy. Each edit updates the copy and enables the save button. saveUserInfo diffs the copy
 * against the live info and passes a map to the presenter, and results arrive through the
 * EditInfoResultView methods implemented here. The avatar path runs from the picture-type dialog
 * through a permission request, camera or album, and the presenter's editor, to a crop result in
 * onActivityResult, an upload, and onAvatarUploaded storing the URL. The birthday is chosen in a
 * picker capped at 14 years before server time, shown only after a notice dialog.
 */
package com.elsazo.luckycup.module.account.editinfo;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.elsazo.luckycup.R;
import com.elsazo.mxbase.permission.PermissionHelper;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.editinfo.presenter.AvatarEditPresenter;
import com.elsazo.luckycup.module.account.editinfo.presenter.EditInfoPresenter;
import com.elsazo.luckycup.module.account.editinfo.presenter.EditInfoResultView;
import com.elsazo.luckycup.module.account.manage.AccountManageActivity;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.imageviewer.ImageViewerActivity;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DateUtils;
import com.elsazo.mxbase.utils.KeyboardUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;
import com.elsazo.selectimage.SelectImageService;
import com.yalantis.ucrop.UCrop;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户个人资料修改
 */

public class EditInfoActivity extends BaseTitleActivity implements EditInfoResultView {

    /**
     * Working copy made by clone(). Widgets write here, and saveUserInfo compares it with the
     * object the account service returns. It stays null if cloning failed, and most handlers then
     * do nothing.
     */
    private UserInfo userInfo;
    /**
     * Built as an AvatarEditPresenter in initListeners. It handles the image editor, the avatar
     * upload and submitting the diff.
     */
    private EditInfoPresenter presenter;

    private RoundImageView avatarView;
    private View editAvatarView;
    private EditText nicknameEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;

    private TextView phoneText;
    private TextView birthdayText;
    private TextView saveButton;
    private LinearLayout timePickerLayout;
    private TimePickerView timePickerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("个人资料");
        UserInfo userInfo = ServiceManager.getService(AccountService.class).getUserInfo();
        try {
            // If the service has no user info or clone throws, the exception is swallowed,
            // userInfo stays null and the form is left unfilled.
            this.userInfo = userInfo.clone();
            fillUserInfo();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from PhoneModifyActivity: the number is shown as the refreshed user info holds it.
        UserInfo current = ServiceManager.getService(AccountService.class).getUserInfo();
        if (current != null) {
            phoneText.setText(TextFormatUtils.format(current.getMobilePhone()));
        }
    }

    /**
     * Fills the widgets from the working copy and builds the birthday picker. Gender 1 checks male
     * and 2 checks female; any other value leaves both unchecked.
     */
    private void fillUserInfo() {
        if (userInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(userInfo.getImage())) {
            ImageRequest.Builder builder = new ImageRequest(avatarView, userInfo.getImage()).toBuilder();
            builder.setCircleCrop(true);
            builder.setApplyMask(true);
            builder.setPlaceholderRes(R.drawable.icon_avator_default);
            ImageLoader.loadImage(builder.build());
        } else {
            avatarView.setImageResource(R.drawable.icon_avator_default);
        }

        nicknameEdit.setText(TextFormatUtils.format(userInfo.getNickname()));
        if (userInfo.getGender() == 1) {
            maleRadio.setChecked(true);
        } else if (userInfo.getGender() == 2) {
            femaleRadio.setChecked(true);
        }

        phoneText.setText(TextFormatUtils.format(userInfo.getMobilePhone()));
        // An empty display date (no birthday, or one DateUtils cannot render) shows a grey 12dp
        // hint. The picker callback later switches the label to dark 16dp text.
        if (TextUtils.isEmpty(DateUtils.toDisplayDate(userInfo.getBirthday()))) {
            birthdayText.setText("（仅支持修改一次）");
            birthdayText.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
            birthdayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            birthdayText.setText(DateUtils.toDisplayDate(userInfo.getBirthday()));
        }

        // With no stored birthday the picker opens at 1 January 1997 (Calendar months start at 0,
        // so 0 is January).
        if (TextUtils.isEmpty(userInfo.getBirthday())) {
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.set(1997, 0, 1);
            //时间选择器
            buildTimePicker(selectedDate);
        } else {
            buildTimePicker(DateUtils.toCalendar(userInfo.getBirthday()));
        }
        // The button disables itself on click so a second tap cannot submit again. onRequestFailed
        // re-enables it.
        saveButton.setOnClickListener(v -> {
            v.setEnabled(false);
            saveUserInfo();
        });
        // Starts disabled. Only an edit turns it on: a nickname change, a gender pick, a birthday
        // pick or an uploaded avatar.
        saveButton.setEnabled(false);
    }

    /**
     * The picker is opened only from this notice's confirm action, so the notice always comes
     * before choosing a birthday.
     */
    private void showMinorTip() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogContent("温馨提示", "根据未成年人保护相关法律法规的要求，我们不主动处理14周岁以下未成年人的个人信息。" +
                        "如果您为14周岁以下的用户，请勿填写您的个人资料。", "", "已知晓",
                        null, () -> {
                            KeyboardUtils.hideKeyboard(this);
                            if (timePickerView != null) {
                                timePickerView.show(timePickerLayout);
                            }
                        });
        dialog.show();
    }

    private void showPictureTypeDialog() {
        ChoosePictureTypeDialog dialog = new ChoosePictureTypeDialog(this);
        dialog.setListener(new ChoosePictureTypeDialog.PictureTypeListener() {
            @Override
            public void onTakePhoto() {
                // Capture starts only if the permission is granted. A denial ends the flow with no
                // message.
                PermissionHelper.requestPermission(Manifest.permission.CAMERA, "应用需要相机权限用于拍摄头像",
                        permission -> {
                            if (permission.granted) {
                                ServiceManager.getService(SelectImageService.class).takeImage(this::onCameraResult);
                            }
                        });
            }

            // Camera and album results follow the same path into the presenter's image editor.
            public void onCameraResult(Uri uri) {
                presenter.openImageEditor(EditInfoActivity.this, uri);
            }

            @Override
            public void onPickFromAlbum() {
                PermissionHelper.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "应用需要相册权限用于选取头像",
                        permission -> {
                            if (permission.granted) {
                                ServiceManager.getService(SelectImageService.class).chooseImage(this::onAlbumResult);
                            }
                        });
            }

            public void onAlbumResult(Uri uri) {
                presenter.openImageEditor(EditInfoActivity.this, uri);
            }
        });
        dialog.show();
    }

    /**
     * Sends only changed keys: nickname, gender and image when they differ from the service's
     * current info, and birthday when the account has never changed it and one is set. Example:
     * switching only the gender to female sends {gender=2}. An empty map sends nothing.
     */
    private void saveUserInfo() {
        if (userInfo == null) {
            return;
        }
        String nickName = nicknameEdit.getText().toString().trim();
        // The length is counted after trimming, so 16 characters with spaces around them still
        // pass.
        if (nickName.length() > 16) {
            ToastUtils.show("用户名太长了");
            return;
        }
        // The service's live object is the baseline for the diff. Without it, nothing is sent.
        UserInfo old = ServiceManager.getService(AccountService.class).getUserInfo();
        if (old == null) {
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        nicknameEdit.clearFocus();
        KeyboardUtils.hideKeyboard(this);
        userInfo.setNickname(nickName);
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.equals(nickName, old.getNickname())) {
            map.put("nickname", nickName);
        }

        if (userInfo.getGender() != old.getGender()) {
            map.put("gender", userInfo.getGender());
        }

        // 生日仅可修改一次，未修改过时一并提交
        UserInfo userInfo = ServiceManager.getService(AccountService.class).getUserInfo();
        // isEditBirthday is read from the live info, where 0 means the one allowed change is
        // unused. The value sent comes from the working copy, which the picker sets.
        if (userInfo.getIsEditBirthday() == 0 && !TextUtils.isEmpty(this.userInfo.getBirthday())) {
            map.put("birthday", this.userInfo.getBirthday());
        }

        if (!TextUtils.equals(this.userInfo.getImage(), old.getImage())) { //有图片变化
            map.put("image", this.userInfo.getImage());
        }
        // Nothing is submitted when no field changed.
        if(map.size() > 0){
            presenter.submitInfo(map);
        }
    }

    @Override
    public void onSaveSuccess() {
        // A successful save closes the screen. The changed values are not written back to the
        // widgets here.
        finish();
        ToastUtils.show("更新用户信息成功");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new AvatarEditPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onUploadFailed(int failedCode, String message) {
        ToastUtils.show(message);

    }

    @Override
    protected void initView() {
        super.initView();
        avatarView = findViewById(R.id.avatar);
        editAvatarView = findViewById(R.id.edit_avatar);
        nicknameEdit = findViewById(R.id.edit_username);
        maleRadio = findViewById(R.id.edit_man_choice);
        femaleRadio = findViewById(R.id.edit_woman_choice);
        phoneText = findViewById(R.id.telephone);
        birthdayText = findViewById(R.id.birthday);
        saveButton = findViewById(R.id.save_info);
        timePickerLayout = findViewById(R.id.timepicker);
    }

    @Override
    public void onRequestFailed(int code, @Nullable String msg) {
        ToastUtils.show(msg);
        saveButton.setEnabled(true);
    }

    @Override
    protected void initData() {
        super.initData();
        //点击头像修改
        editAvatarView.setOnClickListener(v -> {
            showPictureTypeDialog();
        });

        avatarView.setOnClickListener(v -> {
            // The viewer opens only when the working copy has an image URL.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getImage())) {
                ImageViewerActivity.startViewer(this, userInfo.getImage());
            }
        });

        //监听输入框变化
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (userInfo == null) {
                    return;
                }
                // Compared with the working copy's nickname, so typing the current name back in
                // leaves the button state unchanged.
                if (!TextUtils.equals(s.toString(), userInfo.getNickname())) {//和之前内容不一样
                    if (s.length() > 0) {
                        saveButton.setEnabled(true);
                        // Longer text is cut to its first 16 characters with the cursor at the
                        // end. setText runs this watcher again, which then sees length 16 and
                        // stops. For example, pasting 20 characters keeps the first 16.
                        if (s.length() > 16) {
                            nicknameEdit.setText(s.subSequence(0, 16));
                            nicknameEdit.setSelection(16);
                        }
                    } else {
                        // An emptied field disables save, even when gender, birthday or avatar
                        // were also changed.
                        saveButton.setEnabled(false);
                    }
                }
            }
        });

        //点击手机号
        phoneText.setOnClickListener(v -> {
            ToastUtils.show("暂不支持修改");
        });

        findViewById(R.id.telephone_modify).setOnClickListener(v -> {
            startActivity(new Intent(this, PhoneModifyActivity.class));
        });

        maleRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Gender codes are 1 for male and 2 for female, matching fillUserInfo.
            if (isChecked && userInfo != null) {
                userInfo.setGender(1);
                saveButton.setEnabled(true);
            }
        });

        femaleRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && userInfo != null) {
                userInfo.setGender(2);
                saveButton.setEnabled(true);
            }
        });

        birthdayText.setOnClickListener(v -> {
            // Reads the live flag, where 1 means the birthday has already been changed once.
            // Otherwise the notice, then the picker, is shown.
            if (ServiceManager.getService(AccountService.class).getUserInfo().getIsEditBirthday() == 1) {
                ToastUtils.show("暂不支持修改");
            } else {
                showMinorTip();
            }
        });

        saveButton.setEnabled(false);

        findViewById(R.id.manage_account).setOnClickListener(v -> {
            startActivity(new Intent(this, AccountManageActivity.class));
        });
    }


    /**
     * The selectable range runs from 1 January 1920 to one day before the date 14 years back from
     * server time. If the server date is day D of year Y, the latest selectable date is the day
     * before D in year Y−14.
     */
    private void buildTimePicker(Calendar currentDate) {
        //起始时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1920, 0, 1);

        Calendar endDate = Calendar.getInstance();
        // Server time, not the device clock, anchors the age limit.
        endDate.setTimeInMillis(ServerTime.currentServerTime());//设为当前时间
        endDate.add(Calendar.YEAR, -14);
        endDate.add(Calendar.DAY_OF_MONTH, -1);//最多可以选择的时间需要提前一天

        // On selection, the working copy gets the formatted date, the label switches to dark 16dp
        // text and save is enabled. Nothing is sent until save is tapped.
        timePickerView = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            if (userInfo != null) {
                userInfo.setBirthday(DateUtils.formatDate(date));
                birthdayText.setText(DateUtils.toDisplayDate(userInfo.getBirthday()));
                birthdayText.setTextColor(ColorUtils.getColor(R.color.black_333333));
                birthdayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                saveButton.setEnabled(true);
            }
        })
                .setDate(currentDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setContentTextSize(18)
                .setDividerColor(ColorUtils.getColor(R.color.grey_F5F5F5))
                .setCancelColor(ColorUtils.getColor(R.color.black_333333))
                .setTextColorCenter(ColorUtils.getColor(R.color.black_333333))
                .setSubmitColor(ColorUtils.getColor(R.color.black_333333))
                .setLineSpacingMultiplier(1.5f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .build();
    }

    @Override
    public void onAvatarUploaded(@NonNull String url) {
        // Stores the uploaded URL in the working copy so saveUserInfo sends it as image. An empty
        // URL is ignored.
        if (!TextUtils.isEmpty(url) && userInfo != null) {
            userInfo.setImage(url);
            ImageLoader.loadCircle(avatarView, url);
            saveButton.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only crop results that carry an Intent are handled. A null output URI skips the upload.
        if (requestCode == UCrop.REQUEST_CROP && data != null) {
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                presenter.uploadAvatar(resultUri);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
