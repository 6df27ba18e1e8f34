/*
 * Form screen that creates a delivery address, or edits one passed in as the takeoutInfo Intent
 * extra. initView finds the fields, initContent fills them through fillForm, initListeners
 * attaches an AddressEditPresenterImpl, and initData wires the location picker, gender group and
 * submit button. On submit, buildAddressItem returns a validated AddressItem or null. A non-null
 * item goes to updateAddress in edit mode and to saveAddress otherwise. fillForm needs the views
 * found in initView, and initData picks its mode from originalItem. So initView must run before
 * initContent, and initContent before initData.
 */
package com.elsazo.luckycup.module.address.edit;

import android.annotation.SuppressLint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.module.address.edit.contract.AddressEditPresenter;
import com.elsazo.luckycup.module.address.edit.contract.AddressEditPresenterImpl;
import com.elsazo.luckycup.module.address.edit.contract.AddressEditView;
import com.elsazo.luckycup.module.address.model.AddressItem;
import com.elsazo.luckycup.module.location.LocationService;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

public class EditAddressActivity extends BaseTitleActivity implements AddressEditView {
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressNumEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private TextView selectedAddressText;
    private RadioGroup genderGroup;
    private RelativeLayout selectLayout;
    private TextView updateButton;
    /**
     * 1 means male and 2 female, matching the radio ids in initData and the values read in
     * fillForm.
     */
    private int gender = 1;
    /**
     * Null until the user picks a place; in edit mode null means the original address and
     * coordinates are kept.
     */
    private Location location;
    private AddressItem originalItem=null;
    private AddressEditPresenter presenter;
    @Override
    protected void initContent() {
        setTitleText("创建地址");
        // A missing extra yields null, which leaves the form empty and in create mode.
        AddressItem addressItem = (AddressItem)getIntent().getSerializableExtra("takeoutInfo");
        originalItem = addressItem;
        fillForm(addressItem);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    public void showLoading() {
    }
    @SuppressLint("NonConstantResourceId")
    @Override
    protected void initData() {
        super.initData();
        // The picked location replaces any earlier one, and its address is shown in dark text.
        selectLayout.setOnClickListener(view -> ServiceManager.getService(LocationService.class).chooseLocation(location -> {
            this.location = location;
            selectedAddressText.setText(location.getAddress());
            selectedAddressText.setTextColor(ColorUtils.getColor(R.color.black_333333));
        }));

        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_male:
                    gender = 1;
                    break;
                case R.id.radio_female:
                    gender = 2;
                    break;
                default:
                    break;
            }
        });
        if (originalItem != null) {
            updateButton.setOnClickListener(view -> {
                // buildAddressItem runs twice per tap: the first result only checks validity and
                // the second is the item sent.
                if(this.presenter!=null)
                    if(buildAddressItem(true)!=null)
                        this.presenter.updateAddress(buildAddressItem(true));
            });
        } else {
            updateButton.setOnClickListener(view -> {
                if(this.presenter!=null)
                    if(buildAddressItem(false)!=null)
                        this.presenter.saveAddress(buildAddressItem(false));
            });
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.presenter = new AddressEditPresenterImpl();
        this.presenter.attachView(this);
    }

    @Override
    protected void initView() {
        super.initView();
        this.selectLayout = findViewById(R.id.select_right_layout);

        nameEdit = findViewById(R.id.et_name);
        // Caps input at 10 characters for the name, 11 for the phone and 20 for the house number.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        phoneEdit = findViewById(R.id.et_phone);
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        addressNumEdit = findViewById(R.id.et_address_num);
        addressNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        selectedAddressText = findViewById(R.id.select_tv);

        genderGroup = findViewById(R.id.gender_rg);
        maleRadio = findViewById(R.id.radio_male);
        // Male is checked up front to match the initial gender of 1.
        maleRadio.setChecked(true);
        femaleRadio = findViewById(R.id.radio_female);
        updateButton = findViewById(R.id.update_address);
    }

    @Override
    public void onAddressSaved() {
        finish();
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
    }

    /**
     * Validates name, phone, location and house number in that order; the first failure shows a
     * toast and returns null. In edit mode the original consigneeAddressId is kept. A form that
     * matches originalItem also returns null: tapping update with nothing changed passes every
     * check, then hits the no-update toast.
     */
    public AddressItem buildAddressItem(boolean isEdit) {
        AddressItem addressItem = new AddressItem();
        if (TextUtils.isEmpty(nameEdit.getText())) {
            ToastUtils.show("请填写收货人姓名");
            return null;
        } else if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtils.show("请填写收货人手机号");
            return null;
        } else {
            if (isEdit) {//编辑情况下，并且没有切换地址的情况下，location为空
                addressItem.setConsigneeAddressId(originalItem.getConsigneeAddressId());
               if(location!=null) {//切换地址的情况下
                    addressItem.setAddress(location.getAddress());
                    addressItem.setLatitude(location.getLatitude());
                    addressItem.setLongitude(location.getLongitude());
               }else{
                   // Without a new pick the edit keeps the original address and coordinates, so no
                   // location is required in this mode.
                   addressItem.setAddress(originalItem.getAddress());
                   addressItem.setLatitude(originalItem.getLatitude());
                   addressItem.setLongitude(originalItem.getLongitude());
               }
            } else {//新增情况下
                if (location != null) {
                    addressItem.setAddress(location.getAddress());
                    addressItem.setLatitude(location.getLatitude());
                    addressItem.setLongitude(location.getLongitude());
                } else {
                    ToastUtils.show("请选择地址");
                    return null;
                }
            }
            // The house number is checked only after the location, so a new address with neither
            // filled in shows the location toast first.
            if (TextUtils.isEmpty(addressNumEdit.getText())) {
                ToastUtils.show("请填写门牌号");
                return null;
            }
        }
        addressItem.setGender(this.gender);
        addressItem.setConsigneeName(TextFormatUtils.format(nameEdit.getText().toString()));
        addressItem.setMobilePhone(TextFormatUtils.format(phoneEdit.getText().toString()));
        addressItem.setDetailAddress(TextFormatUtils.format(addressNumEdit.getText().toString()));
        // The comparison reads the raw field text, not the values passed through
        // TextFormatUtils.format above.
        if(isAddressUnchanged()&&isEdit){
            ToastUtils.show("内容无更新");
            return null;
        }else {
            return addressItem;
        }
    }

    /**
     * Compares name, gender, phone, shown address text and house number with originalItem, and
     * returns false when there is none. Coordinates are not compared, so a new pick with the same
     * address text counts as unchanged. Changing only the gender from 1 to 2 makes it false.
     */
    public boolean isAddressUnchanged(){
         if(originalItem!=null) {
             return TextUtils.equals(originalItem.getConsigneeName(), nameEdit.getText().toString()) &&
                    originalItem.getGender() == this.gender &&
                    TextUtils.equals(originalItem.getMobilePhone(), phoneEdit.getText().toString()) &&
                    TextUtils.equals(originalItem.getAddress(), selectedAddressText.getText().toString()) &&
                    TextUtils.equals(originalItem.getDetailAddress(), addressNumEdit.getText().toString());
         }else return false;
    }

    public void fillForm(AddressItem takeoutInfo) {
        // Null leaves the form blank and in create mode.
        if(takeoutInfo!=null) {
            this.originalItem=takeoutInfo;
            nameEdit.setText(takeoutInfo.getConsigneeName());
            phoneEdit.setText(takeoutInfo.getMobilePhone());
            selectedAddressText.setText(takeoutInfo.getAddress());
            selectedAddressText.setTextColor(ColorUtils.getColor(R.color.black_333333));
            addressNumEdit.setText(takeoutInfo.getDetailAddress());
            if (takeoutInfo.getGender() == 2) {
                femaleRadio.setChecked(true);
                gender = 2;
            } else if (takeoutInfo.getGender() == 1) {
                maleRadio.setChecked(true);
                gender = 1;
            } else {
                femaleRadio.setChecked(false);
                maleRadio.setChecked(false);
            }
            // Replaces the create title set in initContent and relabels the submit button for
            // editing.
            setTitleText("编辑地址");
            updateButton.setText("更新");
        }
    }
}
