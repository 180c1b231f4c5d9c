/*
 * Shows a list of addresses, one row per Address, and tracks the selected one by its id.
 * onBindViewHolder fills each row and checks its radio button when the row's id equals
 * curAddressId. Tapping a row moves the check to that row, stores its id and forwards the tap to
 * the OnItemClickListener. The edit view forwards its own click separately. The data methods
 * replace, prepend to, filter or patch the list, and each then rebinds every row with
 * notifyDataSetChanged.
 */
package com.velbefen.product.newk.ui.address.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.model.Address;
import com.velbefen.product.newk.ui.address.adapter.viewholder.AddressViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;
    /**
     * Backing rows; addData(List) keeps the caller's list object itself, so the adapter and the
     * caller share it.
     */
    protected List<Address> mDataList;
    /**
     * Id of the selected address. It is 0 until setCurAddressId or a tap sets it, and each row's
     * id is compared to it on bind.
     */
    protected long curAddressId = 0;
    /**
     * Holder checked by the last tap, kept so the next tap can uncheck it directly without
     * rebinding.
     */
    private AddressViewHolder prevSelectedHolder = null;

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position, Address address);
        void onItemEditClick(View view, RecyclerView.ViewHolder viewHolder, int position, Address address);
    }

    protected OnItemClickListener mOnItemClickListener;

    public AddressAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.activity_address_item, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AddressViewHolder addressViewHolder = (AddressViewHolder) holder;

        final Address address = mDataList.get(position);
        // Stored on the holder so the row click listener reads the position at click time.
        addressViewHolder.setItemPosition(position);
        addressViewHolder.sjrName.setText(address.getName());
        addressViewHolder.sjrPhone.setText(address.getPhone());
        // Parts are joined by single spaces and trim only drops outer gaps: province "" and city
        // "C" give " C ..." trimmed to "C ...", while an empty middle part still leaves two
        // spaces.
        String addressStr = address.getProvince() + " " + address.getCity() + " " + address.getTown() + " " + address.getAddress();
        addressViewHolder.sjAddress.setText(addressStr.trim());
        addressViewHolder.rbAddress.setChecked(curAddressId == address.getId());

        // 点击监听
        addressViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uncheck the previously tapped row first, so only one radio button shows as
                // checked.
                if (prevSelectedHolder != null) {
                    prevSelectedHolder.rbAddress.setChecked(false);
                }
                int position = addressViewHolder.getItemPosition();
                addressViewHolder.rbAddress.setChecked(true);
                prevSelectedHolder = addressViewHolder;
                // Remember the selection by id, so rows rebound later show the check on this
                // address only.
                curAddressId = mDataList.get(position).getId();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, addressViewHolder, position, mDataList.get(position));
                }
            }
        });
        // 编辑监听
        addressViewHolder.atvAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Uses the position captured when this row was bound, not the one stored on
                    // the holder.
                    mOnItemClickListener.onItemEditClick(v, addressViewHolder, position, mDataList.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Takes the given list itself as the rows. The old list is cleared only when it is a different
     * object, because clearing the same object would also empty the new data.
     */
    public void addData(List<Address> data) {
        if (mDataList != data) {
            mDataList.clear();
        }
        mDataList = data;
        notifyDataSetChanged();
    }

    /**
     * Inserted at index 0, so the new address shows as the first row.
     */
    public void addData(Address data) {
        mDataList.add(0, data);
        notifyDataSetChanged();
    }

    /**
     * Keeps every address whose id differs from addressId; with no match the rows are unchanged.
     */
    public void delData(long addressId) {
        List<Address> newAddressList = new ArrayList<>();
        for (Address address : mDataList) {
            if (address.getId() != addressId) {
                newAddressList.add(address);
            }
        }
        mDataList.clear();
        mDataList = newAddressList;
        notifyDataSetChanged();
    }

    /**
     * When newAddress has a positive id, the entry with the same id is swapped for it and the
     * other entries keep their order.
     */
    public void changeData(Address newAddress) {
        List<Address> newAddressList = new ArrayList<>();
        for (Address address : mDataList) {
            if (newAddress.getId() > 0) {
                if (address.getId() == newAddress.getId()) {
                    newAddressList.add(newAddress);
                } else {
                    newAddressList.add(address);
                }
            }
        }
        mDataList.clear();
        mDataList = newAddressList;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so rows already shown keep their check until they are bound again.
     */
    public void setCurAddressId(long curAddressId) {
        this.curAddressId = curAddressId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
