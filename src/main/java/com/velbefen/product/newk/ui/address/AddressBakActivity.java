/*
 * Lets the user pick an address from a SuperRecyclerView list and hands it back as the activity
 * result, using the AddressAdapter from the adapter package. initView sets up the list and
 * adapter, requests the address list and wires the buttons. Addresses returned by
 * AddressEditActivity are passed to the adapter's addData or changeData. Umeng page tracking runs
 * between onResume and onPause.
 */
package com.velbefen.product.newk.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.Address;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.address.adapter.AddressAdapter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 收货地址
 */
public class AddressBakActivity extends AppBaseActivity {

    /**
     * Extra key for the preselected address id, the same key initParms reads.
     */
    public static final String CUR_ADDRESS_ID = "curAddressId";
    public static void startActivity(AppBaseActivity baseActivity, long addressId, int requestCode) {
        // Opened for a result so the choice reaches the caller's onActivityResult under
        // requestCode.
        Intent intent = new Intent(baseActivity, AddressBakActivity.class);
        intent.putExtra(CUR_ADDRESS_ID, addressId);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    private ImageView btnBack;
    private AdlTextView btnAddAddress;
    private SuperRecyclerView recyclerView;
    /**
     * Set on the list before the adapter, so rows lay out in one vertical column.
     */
    private LinearLayoutManager layoutManager;
    private long curAddressId;

    private AddressAdapter addressAdapter;

    private Handler handler = null;

    private ApiService apiService;

    @Override
    public void initParms(Bundle parms) {
        // Without a bundle curAddressId stays 0.
        if(parms != null) {
            curAddressId = parms.getLong(CUR_ADDRESS_ID);
        }
        apiService = AppTools.getRetrofit().create(ApiService.class);
        // 透明状态栏
        AppUtils.immersionTransparent(this,false);
        // 状态栏字体设置为黑色
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_address;
    }

    @Override
    public void initView(final View view) {

        handler = new Handler();

        // initPageView must run first: initData's callback writes into addressAdapter and
        // initViewEvent uses the buttons found there.
        initPageView();
        initData();
        initViewEvent();
    }

    private void initPageView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);
        btnAddAddress = (AdlTextView) findViewById(R.id.atv_add_address);
        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // Stretches the load-more progress view to the list's full width.
        recyclerView.getMoreProgressView().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        addressAdapter = new AddressAdapter(this);
        // Set before setAdapter so the first bind already knows which address is current.
        addressAdapter.setCurAddressId(curAddressId);
        // Picking a row returns it under RESPONSE_DATA with RESULT_OK and closes; the edit control
        // opens AddressEditActivity for that address.
        addressAdapter.setOnItemClickListener(new AddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Address item) {
                Intent intent = new Intent();
                intent.putExtra(Constant.RESPONSE_DATA, item);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemEditClick(View view, RecyclerView.ViewHolder holder, int position, Address item) {
                AddressEditActivity.startActivity(AddressBakActivity.this, item, Constant.REQUEST_EDIT_ADDRESS_CODE);
            }
        });
        recyclerView.setAdapter(addressAdapter);
    }

    /**
     * No loading indicator is shown here, only onSuc is overridden, and the list is filled only
     * when the body's code is 0.
     */
    private void initData() {
        // 构造 hashmap
        HashMap<String, Object> param = AppTools.getDefaultParams();
        apiService.getAddressList(param).enqueue(new AdlCallback<BaseCallModel<List<Address>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<Address>>> response) {
                if(response.body().code == 0) {
                    addressAdapter.addData(response.body().data);
                }
            }
        });
    }

    private void initViewEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns RESULT_OK without RESPONSE_DATA.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Address starts a new entry; the saved one returns under
                // REQUEST_ADD_ADDRESS_CODE.
                AddressEditActivity.startActivity(AddressBakActivity.this, new Address(), Constant.REQUEST_ADD_ADDRESS_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is ignored; a result counts only if it carries RESPONSE_DATA.
        if(Constant.REQUEST_ADD_ADDRESS_CODE == requestCode) {
            if(data != null && data.hasExtra(Constant.RESPONSE_DATA)) {
                Address address = (Address) data.getSerializableExtra(Constant.RESPONSE_DATA);
                // An added address goes to the adapter's single-item addData.
                addressAdapter.addData(address);
            }
        } else if(Constant.REQUEST_EDIT_ADDRESS_CODE == requestCode) {
            if(data != null && data.hasExtra(Constant.RESPONSE_DATA)) {
                Address address = (Address) data.getSerializableExtra(Constant.RESPONSE_DATA);
                // OPTION_TYPE is not read here, so every edit result is passed to changeData.
                addressAdapter.changeData(address);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start and end calls are paired across onResume and onPause for Umeng's per-page timing.
        MobclickAgent.onPageStart(AddressBakActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(AddressBakActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

}
