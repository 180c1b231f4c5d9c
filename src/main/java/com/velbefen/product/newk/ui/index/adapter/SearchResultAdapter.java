/*
 * Shows search results as rows with a name, a title and an optional image. Tapping a row opens
 * OrganizationDetailActivity directly, with arguments chosen by the result's data type. The same
 * activity passed to the constructor serves as the Glide context and as the launch context.
 * setData replaces mDataList and addData appends to it, and each call ends in one full
 * notifyDataSetChanged.
 */
package com.velbefen.product.newk.ui.index.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.SearchResult;
import com.velbefen.product.newk.ui.index.viewholder.SearchResultViewHolder;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter<T> extends RecyclerView.Adapter{
    /**
     * Holds the hosting activity for the adapter's lifetime; it is used both for image loading and
     * for starting the detail screen.
     */
    protected AppBaseActivity mBaseActivity;
    protected List<SearchResult> mDataList;

    public SearchResultAdapter(AppBaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mDataList = new ArrayList<SearchResult>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_search_result_item, parent, false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holds because onCreateViewHolder only returns SearchResultViewHolder.
        final SearchResultViewHolder viewHolder = (SearchResultViewHolder)holder;
        final SearchResult dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        viewHolder.atvResultName.setText(dataItem.getName());
        viewHolder.atvResultTitle.setText(dataItem.getTitle());

        // Glide is only called when the image string is non-blank. Otherwise any pending load is
        // cleared and ivResultImg shows the default image.
        if(StringUtils.isNotBlank(dataItem.getImg())){
            Glide.with(mBaseActivity)
                    .load(dataItem.getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_img)
                    .error(R.drawable.sx_default_img)
                    .fitCenter()
                    .crossFade()
                    .into(viewHolder.ivResultImg);
        }else{
            Glide.clear(viewHolder.ivResultImg);
            viewHolder.ivResultImg.setImageResource(R.drawable.sx_default_img);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 1 opens the organization itself, type 2 an entry within an organization's column
                if(dataItem.getDataType() == 1){
                    // Passes the data id with 0L and mode 0; e.g. a result with dataId 40 opens
                    // (40, 0, 0).
                    OrganizationDetailActivity.startActivity(mBaseActivity, dataItem.getDataId(), 0L, 0);
                }else if(dataItem.getDataType() == 2){
                    // Passes the column id first and the data id second, with mode 1; e.g. column
                    // 40 and data 7 open (40, 7, 1). Any other type makes the tap do nothing.
                    OrganizationDetailActivity.startActivity(mBaseActivity, dataItem.getDataColumnId(), dataItem.getDataId(), 1);
                }
            }
        });
    }

    /**
     * Counts the rows currently held in mDataList, so it is 0 before the first setData.
     */
    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Clears and then calls addData, so one notifyDataSetChanged covers the replacement; an empty
     * list leaves no rows.
     */
    public void setData(List<SearchResult> dataList) {
        mDataList.clear();
        addData(dataList);
    }

    /**
     * Appends and redraws all rows; dataList must not be null, since addAll throws on null.
     */
    public void addData(List<SearchResult> dataList) {
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }
}
