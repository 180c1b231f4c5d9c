/*
 * Shows the user's addresses in a ListView and hands the tapped one back to the caller as the
 * activity result. initView creates the adapter, requests the address list and wires the buttons;
 * the adapter keeps a second copy of its items, in step with the ArrayAdapter's list, for lookups
 * by id. Adding or editing an address opens AddressEditActivity, and onActivityResult puts a new
 * address on top or replaces or removes an edited one by id. Umeng page tracking starts in
 * onResume and ends in onPause.
 */
package com.velbefen.product.newk.ui.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.Address;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.address.adapter.viewholder.AddressViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 收货地址
 */
public class AddressActivity extends AppBaseActivity {

    /**
     * Intent extra key for the address to show as selected; initParms reads the same key.
     */
    public static final String CUR_ADDRESS_ID = "curAddressId";
    public static void startActivity(AppBaseActivity baseActivity, long addressId, int requestCode) {
        Intent intent = new Intent(baseActivity, AddressActivity.class);
        intent.putExtra(CUR_ADDRESS_ID, addressId);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    private ImageView btnBack;
    private AdlTextView btnAddAddress;
    private ListView lvAddressList;
    private long curAddressId;

    private AddressAdapter addressAdapter;

    private Handler handler = null;

    private ApiService apiService;

    @Override
    public void initParms(Bundle parms) {
        // With no bundle curAddressId stays 0, so no row is preselected unless some address has id
        // 0.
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

        // Order matters: initData's callback writes into the adapter that initPageView creates,
        // and initViewEvent needs the buttons found there.
        initPageView();
        initData();
        initViewEvent();
    }

    private void initPageView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);
        btnAddAddress = (AdlTextView) findViewById(R.id.atv_add_address);
        lvAddressList = (ListView) findViewById(R.id.lv_address_list);
        addressAdapter = new AddressAdapter(this);
        // Set before the adapter is attached so the first getView calls can already check the
        // matching radio button.
        addressAdapter.setCurAddressId(curAddressId);
        addressAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Address item) {
                // Returns the tapped Address as a Serializable extra with RESULT_OK and closes
                // this screen.
                Intent intent = new Intent();
                intent.putExtra(Constant.RESPONSE_DATA, item);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemEditClick(View view, RecyclerView.ViewHolder holder, int position, Address item) {
                AddressEditActivity.startActivity(AddressActivity.this, item, Constant.REQUEST_EDIT_ADDRESS_CODE);
            }
        });
        lvAddressList.setAdapter(addressAdapter);
    }

    private void initData() {
        showLoading("数据获取中");
        // 构造 hashmap
        HashMap<String, Object> param = AppTools.getDefaultParams();
        apiService.getAddressList(param).enqueue(new AdlCallback<BaseCallModel<List<Address>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<Address>>> response) {
                // Only code 0 fills the list; any other code leaves it empty, though the loading
                // indicator still goes away.
                if(response.body().code == 0) {
                    addressAdapter.addData(response.body().data);
                }

                hideLoading();
            }

            @Override
            public void onFail(int code, String message) {
                hideLoading();
            }
        });
    }

    private void initViewEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back also reports RESULT_OK but carries no RESPONSE_DATA, which lets the caller
                // tell it apart from a pick.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank Address seeds the new entry; the saved one comes back under
                // REQUEST_ADD_ADDRESS_CODE.
                AddressEditActivity.startActivity(AddressActivity.this, new Address(), Constant.REQUEST_ADD_ADDRESS_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; only whether RESPONSE_DATA is present decides if the list
        // changes.
        if(Constant.REQUEST_ADD_ADDRESS_CODE == requestCode) {
            if(data != null && data.hasExtra(Constant.RESPONSE_DATA)) {
                Address address = (Address) data.getSerializableExtra(Constant.RESPONSE_DATA);
                addressAdapter.addData(address);
            }
        } else if(Constant.REQUEST_EDIT_ADDRESS_CODE == requestCode) {
            if(data != null && data.hasExtra(Constant.RESPONSE_DATA)) {
                Address address = (Address) data.getSerializableExtra(Constant.RESPONSE_DATA);
                // A missing OPTION_TYPE reads as 2; 0 removes the address with that id, and every
                // other value, 2 included, replaces the entry with the same id.
                int optType = data.getIntExtra(Constant.OPTION_TYPE, 2);
                if(optType == 0) {
                    addressAdapter.delData(address);
                } else {
                    addressAdapter.changeData(address);
                }
            }
        }
    }

    /**
     * Raised by the adapter for a row tap and for the row's edit control, with the position
     * getView bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position, Address item);
        void onItemEditClick(View view, RecyclerView.ViewHolder viewHolder, int position, Address item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start and end are paired across onResume and onPause so Umeng can time this page.
        MobclickAgent.onPageStart(AddressActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(AddressActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Mirrors its items in mDataList; each mutator updates both lists so changeData and delData
     * can scan mDataList by id while the ArrayAdapter's own list feeds the ListView.
     */
    public class AddressAdapter extends ArrayAdapter<Address> {

        protected OnItemClickListener mOnItemClickListener;

        public AddressAdapter(Context context) {
            super(context, R.layout.activity_address_item);
        }

        private List<Address> mDataList = new ArrayList<>();
        protected long curAddressId = 0;

        /**
         * Holder checked by the last tap, so the next tap can uncheck it; null until the first
         * tap.
         */
        private AddressViewHolder prevSelectedHolder = null;

        public void addData(List<Address> dataList) {
            // clear and addAll on the ArrayAdapter refresh the ListView; mDataList is then reset
            // to the same contents, so a reload replaces rows instead of appending.
            clear();
            addAll(dataList);
            mDataList.clear();
            mDataList.addAll(dataList);
        }

        public void addData(Address data) {
            insert(data, 0);
            mDataList.add(0, data);
        }

        public void changeData(Address newAddress) {
            // Keeps the old order and swaps in newAddress wherever the id matches; with no match
            // the list comes out unchanged, so an unknown address is not added.
            List<Address> newAddressList = new ArrayList<>();
            for(Address address : mDataList) {
                if(address.getId() == newAddress.getId()) {
                    newAddressList.add(newAddress);
                } else {
                    newAddressList.add(address);
                }
            }

            mDataList.clear();
            mDataList.addAll(newAddressList);
            clear();
            addAll(newAddressList);
        }

        public void delData(Address addressOpt) {
            List<Address> newAddressList = new ArrayList<>();
            // Only the ArrayAdapter's list is changed inside the loop, so iterating mDataList goes
            // on; the kept items then become the new mDataList.
            for(Address address : mDataList) {
                if(address.getId() == addressOpt.getId()) {
                    remove(address);
                } else {
                    newAddressList.add(address);
                }
            }
            mDataList.clear();
            mDataList.addAll(newAddressList);
        }

        @Override
        public long getItemId(final int position) {
            // Row ids are address ids: with addresses of ids 7 and 9, getItemId(1) returns 9.
            return getItem(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and holder, so the listeners below belong to that one
            // view.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_address_item, parent, false);
            final AddressViewHolder addressViewHolder = new AddressViewHolder(view);

            final Address address = getItem(position);
            addressViewHolder.setItemPosition(position);
            // 设置内容
            addressViewHolder.sjrName.setText(address.getName());
            addressViewHolder.sjrPhone.setText(address.getPhone());
            // Parts are joined by single spaces and trim only cuts the ends, so "P", "C", "", "S"
            // gives "P C  S" with two spaces inside.
            String addressStr = address.getProvince() + " " + address.getCity() + " " + address.getTown() + " " + address.getAddress();
            addressViewHolder.sjAddress.setText(addressStr.trim());
            // 设置是否为选中状态
            if(curAddressId == address.getId()) {
                addressViewHolder.rbAddress.setChecked(true);
            }

            addressViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecks the row tapped before, then checks this one, so the last tapped row
                    // takes over the checked mark.
                    if (prevSelectedHolder != null) {
                        prevSelectedHolder.rbAddress.setChecked(false);
                    }
                    final int position = addressViewHolder.getItemPosition();
                    addressViewHolder.rbAddress.setChecked(true);
                    prevSelectedHolder = addressViewHolder;
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, addressViewHolder, position, getItem(position));
                    }
                }
            });

            addressViewHolder.atvAddressEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onItemEditClick(v, addressViewHolder, position, getItem(position));
                    }
                }
            });
            return view;
        }

        /**
         *
         * set CurAddressId
         *
         * @param curAddressId the current address ID
         */
        public void setCurAddressId(long curAddressId) {
            this.curAddressId = curAddressId;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }
    }

}
