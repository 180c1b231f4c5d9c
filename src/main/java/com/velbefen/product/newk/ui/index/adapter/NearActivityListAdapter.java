/*
 * Lists nearby ActivityInfo entries in a RecyclerView and sends row taps to an optional listener.
 * The data lives in mDataList; setData replaces it and addData appends to it, and each call
 * triggers one full redraw. Each bind sets the type, distance, name, sign-up count and address
 * text, loads a cover and a round header with Glide, and wires the row tap and a map-navigation
 * popup.
 */
package com.velbefen.product.newk.ui.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.ui.widgets.popup.MapNavPopupWindow;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.ui.index.NearActivityListActivity;
import com.velbefen.product.newk.ui.index.viewholder.NearActivityItemViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class NearActivityListAdapter<T> extends RecyclerView.Adapter{
    protected Context mContext;
    protected List<ActivityInfo> mDataList;
    protected OnClickListener onClickListener;

    /**
     * The context must be a NearActivityListActivity, because the map click casts mContext to it
     * and would throw otherwise.
     */
    public NearActivityListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<ActivityInfo>();
    }

    /**
     * Returns the last item's id, or 0 for an empty list; e.g. ids 3, 7 and 11 give 11.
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
                .inflate(R.layout.activity_near_activity_item, parent, false);
        return new NearActivityItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe cast: onCreateViewHolder only ever builds NearActivityItemViewHolder.
        final NearActivityItemViewHolder viewHolder = (NearActivityItemViewHolder)holder;
        final ActivityInfo dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);

        viewHolder.atvActivityType.setText(dataItem.getContentTypeName());
        viewHolder.atvDistance.setText(StringUtils.getDistanceShow(dataItem.getDistance()));
        viewHolder.atvName.setText(dataItem.getColumnName());
        // The member count is wrapped in fixed text, e.g. 12 gives "已报名12人".
        viewHolder.atvJoinCount.setText("已报名" + dataItem.getMemberNum() + "人");
        viewHolder.atvActivityAddress.setText(dataItem.getAddress());

        // Only the first book file is shown; with none, the else branch falls back to the default
        // cover.
        if(dataItem.getBookFiles().size() > 0){
            Glide.with(AppUtils.getContext())
                    .load(dataItem.getBookFiles().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_book)
                    .error(R.drawable.sx_default_book)
                    .fitCenter()
                    .crossFade()
                    .into(viewHolder.ivBookImg);
        }else{
            // Cancels a pending load from this view's previous row before the default image is
            // set, so a late image cannot overwrite it.
            Glide.clear(viewHolder.ivBookImg);
            viewHolder.ivBookImg.setImageResource(R.drawable.sx_default_book);
        }

        Glide.with(AppUtils.getContext())
                .load(dataItem.getColumnHeaderImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sx_default_book_club_logo)
                .error(R.drawable.sx_default_book_club_logo)
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .crossFade()
                .into(viewHolder.ivHeaderImg);
        // Set on each bind so the click reports the item bound now; a null listener makes the tap
        // do nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onClickListener){
                    onClickListener.onItemClick(dataItem);
                }
            }
        });
        viewHolder.llMapNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates are passed as decimal strings, e.g. 31.25 becomes "31.25". The popup
                // is hosted by the NearActivityListActivity that owns this adapter.
                MapNavPopupWindow mapNavPopupWindow = new MapNavPopupWindow((NearActivityListActivity) mContext, Double.toString(dataItem.getLatitude()), Double.toString(dataItem.getLongitude()), dataItem.getAddress());
                mapNavPopupWindow.showNav(viewHolder.llMapNav);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Clearing first means addData's one notifyDataSetChanged covers the replacement.
     */
    public void setData(List<ActivityInfo> dataList) {
        mDataList.clear();
        addData(dataList);
    }

    /**
     * Appends the whole list and redraws every row; passing null throws from addAll.
     */
    public void addData(List<ActivityInfo> dataList) {
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(ActivityInfo dataItem);
    }
}
