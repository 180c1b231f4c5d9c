/*
 * Shows a list of Organization entries as rows with a name, a level and a header image. Callers
 * replace the list with setData or extend it with addData, and each call redraws all rows. Row
 * taps go to an optional listener, which receives the bound Organization.
 */
package com.velbefen.product.newk.ui.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.common.glide.GlideRoundTransform;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.ui.index.viewholder.ReadLeaderViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class ReadLeaderAdapter<T> extends RecyclerView.Adapter{
    protected Context mContext;
    /**
     * Starts empty in the constructor; only setData and addData change it.
     */
    protected List<Organization> mDataList;
    protected OnClickListener onClickListener;

    public ReadLeaderAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<Organization>();
    }

    /**
     * Returns the id of the last organization, or 0 when there are none; e.g. ids 2 and 8 give 8.
     */
    public long getLastDataId(){
        long lastDataId = 0L;
        if(mDataList.size() > 0){
            lastDataId = mDataList.get(mDataList.size()-1).getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_read_leader_item, parent, false);
        return new ReadLeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches the only holder type made in onCreateViewHolder.
        final ReadLeaderViewHolder viewHolder = (ReadLeaderViewHolder)holder;
        final Organization dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);

        viewHolder.atvReadLeaderName.setText(dataItem.getName());
        viewHolder.atvReadLeaderLevel.setText(dataItem.getLevelName());
        // Unlike the header loads in the activity adapters, this transform is built from mContext
        // with the value 12. Placeholder and error both fall back to the default user header.
        Glide.with(AppUtils.getContext())
                .load(dataItem.getHeaderImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sx_default_user_header)
                .error(R.drawable.sx_default_user_header)
                .transform(new GlideRoundTransform(mContext, 12))
                .crossFade()
                .into(viewHolder.ivReadLeaderHeader);
        // Re-registered on every bind so the captured dataItem matches the current position;
        // nothing happens if no listener is set.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onClickListener){
                    onClickListener.onItemClick(dataItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Empties the list and then delegates to addData, which sends the single change notification.
     */
    public void setData(List<Organization> dataList) {
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<Organization> dataList) {
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(Organization dataItem);
    }
}
