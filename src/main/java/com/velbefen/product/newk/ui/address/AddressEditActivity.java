/*
 * Lets the user create, edit or delete one delivery address, then returns the outcome to the
 * screen that started it for a result. The address passed in the intent sets the mode: a positive
 * id fills the form for editing and keeps delete visible, while any other id gives a blank form
 * with delete hidden. Province, city and district are stored only on the address object, which the
 * region picker dialog updates. Name, phone, postal code and detail are read from the text fields
 * when saving. Add, update and delete calls go through the Retrofit service, and each success ends
 * in responseData, which sets the result intent and finishes the screen.
 */
package com.velbefen.product.newk.ui.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.dialog.selectAddress.SelectAddress2Dialog;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.KeyBoardUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.Address;
import com.velbefen.product.newk.service.ApiService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

public class AddressEditActivity extends AppBaseActivity {
    /**
     * Extra key for the serialized Address: startActivity writes it and initParms reads it back.
     */
    public static String ADDRESS_INFO = "addressInfo";
    private ImageView btnBack;
    private AdlTextView btnSave;
    private AdlTextView btnDel;
    private AdlTextView atvTitle;
    private ClearEditText tvSJRName;
    private ClearEditText tvSJRPhone;
    private AdlTextView tvSJRSSQ;
    private ClearEditText tvSJRPostCode;
    private ClearEditText tvSJRAddress;
    /**
     * The address being edited, and the object returned in the result intent. It starts empty, so
     * a launch without the extra behaves as add mode. The region picker callback writes province,
     * city and town straight into it.
     */
    private Address address = new Address();
    private ApiService apiService;
    /**
     * Created in initView(View) before any listener is registered, because the region picker
     * callback posts its label updates through it.
     */
    private Handler handler = null;

    /**
     * Launches for a result so the caller receives the intent built by responseData. The
     * requestCode comes back unchanged in the caller's onActivityResult.
     */
    public static void startActivity(AppBaseActivity baseActivity, Address addressInfo, int requestCode) {
        Intent intent = new Intent(baseActivity, AddressEditActivity.class);
        intent.putExtra(ADDRESS_INFO, addressInfo);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        // If the key is missing, the default empty Address stays in place and initData treats it
        // as a new address.
        if (parms != null && parms.containsKey(ADDRESS_INFO)) {
            address = (Address) parms.getSerializable(ADDRESS_INFO);
        }
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_address_edit;
    }

    @Override
    public void initView(View view) {
        // The handler has to exist before initViewEvent attaches the region picker listener, which
        // posts to it.
        handler = new Handler();
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);
        btnDel = (AdlTextView) findViewById(R.id.atv_del);
        atvTitle = (AdlTextView) findViewById(R.id.atv_title);
        tvSJRName = (ClearEditText) findViewById(R.id.atv_address_name);
        tvSJRPhone = (ClearEditText) findViewById(R.id.atv_address_phone);
        tvSJRSSQ = (AdlTextView) findViewById(R.id.atv_address_info);
        tvSJRPostCode = (ClearEditText) findViewById(R.id.atv_address_postCode);
        tvSJRAddress = (ClearEditText) findViewById(R.id.atv_address_detail);
        btnSave = (AdlTextView) findViewById(R.id.atv_address_save);
    }

    private void initData() {
        // Only a positive id counts as a stored address to edit. All other ids fall to the add
        // branch below.
        if (address.getId() > 0) {
            tvSJRName.setText(address.getName());
            tvSJRPhone.setText(address.getPhone());
            // Builds the "province/city/district" label, putting a placeholder label in place of
            // each blank part. For example, province "A", a blank city and town "C" give "A/" plus
            // the city placeholder plus "/C".
            String ssq = "";
            if (StringUtils.isBlank(address.getProvince())) {
                ssq += "省(直辖市)";
            } else {
                ssq += address.getProvince();
            }
            ssq += "/";
            if (StringUtils.isBlank(address.getCity())) {
                ssq += "市(直辖市)";
            } else {
                ssq += address.getCity();
            }
            ssq += "/";
            if (StringUtils.isBlank(address.getTown())) {
                ssq += "区(县)";
            } else {
                ssq += address.getTown();
            }
            tvSJRSSQ.setText(ssq);
            tvSJRPostCode.setText(address.getPostCode());
            tvSJRAddress.setText(address.getAddress());
        } else {
            // An address with an id of zero or less is replaced by a fresh one, so add mode starts
            // from empty fields. The title switches to the add caption, and delete is hidden
            // because nothing is stored yet.
            address = new Address();
            atvTitle.setText("添加地址");
            btnDel.setVisibility(View.GONE);
        }
    }

    private void initViewEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                saveAddress();
            }
        });
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The delete request is sent only after the user confirms. A response code of 0
                // returns optType 0 with the current address. Any other code leaves the screen
                // open and shows no message.
                AdlAlertDialogHelper.createConfirmDialog(AddressEditActivity.this, "您确定要删除该地址么？", new AdlAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doOkAction() {
                        HashMap<String, Object> param = AppTools.getDefaultParams();
                        param.put("id", address.getId());
                        apiService.deleteAddress(param).enqueue(new AdlCallback<BaseCallModel<Object>>(AddressEditActivity.this) {
                            @Override
                            public void onSuc(Response<BaseCallModel<Object>> response) {
                                if (response.body().code == 0) {
                                    responseData("收件地址删除成功", 0);
                                }
                            }
                        });
                    }

                    @Override
                    public void doCancelAction() {

                    }
                });
            }
        });
        tvSJRSSQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The picker opens on the stored region. Each blank part, and a blank postal code,
                // falls back to a fixed default value.
                String defaultProvince = StringUtils.isNotBlank(address.getProvince()) ? address.getProvince() : "重庆市";
                String defaultCity = StringUtils.isNotBlank(address.getCity()) ? address.getCity() : "重庆市";
                String defaultTown = StringUtils.isNotBlank(address.getTown()) ? address.getTown() : "渝中区";
                String defaultPostCode = StringUtils.isNotBlank(address.getPostCode()) ? address.getPostCode() : "404100";
                SelectAddress2Dialog selectAddress2Dialog = new SelectAddress2Dialog(AddressEditActivity.this);
                selectAddress2Dialog.setAddress(defaultProvince, defaultCity, defaultTown, defaultPostCode);
                selectAddress2Dialog.showAtLocation(tvSJRSSQ, Gravity.BOTTOM, 0, 0);
                selectAddress2Dialog.setAddresskListener(new SelectAddress2Dialog.OnAddressCListener() {
                    @Override
                    public void onClick(final String proviceName, final String cityName, final String districtName, final String zipCode) {
                        // The label and postal code updates are queued on the handler. The address
                        // fields are set immediately in the callback, so checkData sees the new
                        // region even before the queued text update runs. The picked postal code
                        // goes only into the text field, and saveAddress reads it from there.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvSJRSSQ.setText(proviceName + "/" + cityName + "/" + districtName);
                                tvSJRPostCode.setText(zipCode);
                            }
                        });
                        address.setProvince(proviceName);
                        address.setCity(cityName);
                        address.setTown(districtName);
                    }
                });
            }
        });
        // Moves the cursor to the end of any existing name and opens the keyboard, so typing can
        // start right away.
        tvSJRName.setSelection(tvSJRName.getText().length());
        KeyBoardUtils.openKeyBord(tvSJRName, this);
    }

    private void hideKeyboard() {
        // Closes the soft keyboard for whichever view in the root layout currently has focus, cast
        // to EditText.
        KeyBoardUtils.closeKeyBord((EditText) getRootView().findFocus(), AddressEditActivity.this);
    }

    /**
     * Checks the fields in a fixed order (name, phone, region, detail) and stops at the first
     * failure, so at most one toast shows per tap. The region is checked on the address object,
     * not on the label, because the label can hold placeholder text. The postal code is not
     * checked, so a blank one is sent as an empty string.
     */
    private boolean checkData() {
        boolean checkResult = true;
        String sjrName = tvSJRName.getText().toString().trim();
        String sjrPhone = tvSJRPhone.getText().toString().trim();
        String sjrAddress = tvSJRAddress.getText().toString().trim();
        if (StringUtils.isBlank(sjrName)) {
            Toast.makeText(AppUtils.getContext(), "收件人名字不能为空", Toast.LENGTH_SHORT).show();
            checkResult = false;
        } else if (StringUtils.isBlank(sjrPhone)) {
            Toast.makeText(AppUtils.getContext(), "收件人电话不能为空", Toast.LENGTH_SHORT).show();
            checkResult = false;
        } else if (StringUtils.isBlank(address.getProvince())
                || StringUtils.isBlank(address.getCity())
                || StringUtils.isBlank(address.getTown())) {
            Toast.makeText(AppUtils.getContext(), "收件人所在地区信息不完整", Toast.LENGTH_SHORT).show();
            checkResult = false;
        } else if (StringUtils.isBlank(sjrAddress)) {
            Toast.makeText(AppUtils.getContext(), "收件人详细地址不能为空", Toast.LENGTH_SHORT).show();
            checkResult = false;
        }
        return checkResult;
    }


    /**
     * Sends the trimmed form values plus the region from the address object, with isDefault always
     * set to 1. An id of 0 takes the add path. Any other id takes the update path with the id
     * added to the same parameters.
     */
    private void saveAddress() {
        if (checkData()) {
            final String sjrName = tvSJRName.getText().toString().trim();
            final String sjrPhone = tvSJRPhone.getText().toString().trim();
            final String sjrAddress = tvSJRAddress.getText().toString().trim();
            final String sjrPost = tvSJRPostCode.getText().toString().trim();
            HashMap<String, Object> params = AppTools.getDefaultParams();
            params.put("name", sjrName);
            params.put("phone", sjrPhone);
            params.put("postCode", sjrPost);
            params.put("province", address.getProvince());
            params.put("city", address.getCity());
            params.put("town", address.getTown());
            params.put("address", sjrAddress);
            params.put("isDefault", 1);
            if (address.getId() == 0) {
                apiService.addAddress(params).enqueue(new AdlCallback<BaseCallModel<Address>>(AddressEditActivity.this) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Address>> response) {
                        // On a successful add, the Address returned by the server replaces the
                        // local one, so the result intent carries whatever the server sent back.
                        if (response.body().code == 0) {
                            address = response.body().data;
                            responseData("添加收件地址成功", 1);
                        } else if (StringUtils.isNotBlank(response.body().message)) {
                            // A non-zero code shows the server's message when there is one,
                            // otherwise a generic failure text.
                            saveFail(response.body().message);
                        } else {
                            saveFail("保存失败");
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Failures reported through onFail follow the same rule: show the given
                        // message if it is not blank, otherwise the generic text.
                        if (StringUtils.isNotBlank(message)) {
                            saveFail(message);
                        } else {
                            saveFail("保存失败");
                        }
                    }
                });
            } else {
                params.put("id", address.getId());
                apiService.updateAddress(params).enqueue(new AdlCallback<BaseCallModel<Object>>(AddressEditActivity.this) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Object>> response) {
                        if (response.body().code == 0) {
                            // The update response carries no address, so the local copy is patched
                            // from the submitted values. The region is already on it from the
                            // picker, and the default flag is set to match the isDefault parameter
                            // that was sent.
                            address.setAddress(sjrAddress);
                            address.setName(sjrName);
                            address.setPhone(sjrPhone);
                            address.setPostCode(sjrPost);
                            address.setDefaultAddress(1);
                            responseData("修改收件地址成功", 2);
                        } else if (StringUtils.isNotBlank(response.body().message)) {
                            saveFail(response.body().message);
                        } else {
                            saveFail("保存失败");
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (StringUtils.isNotBlank(message)) {
                            saveFail(message);
                        } else {
                            saveFail("保存失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the loading state kept by the base activity, then shows msg. The screen stays open,
     * so the user can correct the input and save again.
     */
    private void saveFail(String msg) {
        hideLoading();
        Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * optType tells the caller what happened: 0 for delete, 1 for add, 2 for update. Only success
     * paths reach this method, so the result is always RESULT_OK with the success flag, and the
     * screen closes right after.
     */
    private void responseData(String tipsMsg, int optType) {
        Toast.makeText(AppUtils.getContext(), tipsMsg, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra(Constant.OPTION_RESULT, Constant.OPTION_SUCESS);
        intent.putExtra(Constant.RESPONSE_DATA, address);
        intent.putExtra(Constant.OPTION_TYPE, optType);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause bracket each visible period, so analytics time
        // this screen under its class simple name.
        MobclickAgent.onPageStart(AddressEditActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AddressEditActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }


}
