/*
 * Shows one card per ActivityInfo in a Gallery-style widget, filling text fields from the item and
 * loading a book cover and a round club logo with Glide. setDataList replaces the backing list
 * that getCount and getItem read. getView ignores convertView, so each call inflates a fresh card
 * and binds it from scratch.
 */
package com.velbefen.product.newk.common.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.ActivityInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until setDataList is called.
     */
    private List<ActivityInfo> dataList = new ArrayList<>();

    /**
     * Keeps the caller's list itself and does not call notifyDataSetChanged, so cards already
     * drawn keep their old data until the caller triggers a refresh; a null list makes getCount
     * throw.
     */
    public void setDataList(List<ActivityInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ActivityInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied to the returned view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_near_book_club_item, null, false);
        ImageView ivActivityBookImg = (ImageView) view.findViewById(R.id.iv_near_activity_book_img);
        ImageView ivActivityBookClubLogo = (ImageView) view.findViewById(R.id.iv_near_activity_book_club_logo);
        AdlTextView atvActivityType = (AdlTextView) view.findViewById(R.id.atv_near_activity_type);
        AdlTextView atvActivityBookClubName = (AdlTextView) view.findViewById(R.id.atv_near_activity_book_club_name);
        AdlTextView atvActivityJoinCount = (AdlTextView) view.findViewById(R.id.atv_near_activity_join_count);
        AdlTextView atvActivityClubMembers = (AdlTextView) view.findViewById(R.id.atv_near_activity_book_club_members);
        AdlTextView atvActivityLocation = (AdlTextView) view.findViewById(R.id.atv_near_activity_location);
        ActivityInfo activityInfo = getItem(position);
        // Any exception while binding, such as a null book file list, is only printed, so the rest
        // of the card keeps its layout defaults and the view is still returned.
        try{
            // The tag holds the same column name shown in the club-name field.
            view.setTag(activityInfo.getColumnName());
            atvActivityType.setText(activityInfo.getContentTypeName());
            atvActivityBookClubName.setText(activityInfo.getColumnName());
            atvActivityJoinCount.setText("已报名" + activityInfo.getMemberNum() + "人");
            // Concatenating with an empty string makes the argument a String, so setText treats
            // the count as text rather than as a resource id.
            atvActivityClubMembers.setText(activityInfo.getMemberNum() + "");
            atvActivityLocation.setText(StringUtils.getDistanceShow(activityInfo.getDistance()));
            // Only the first book file is loaded; with an empty list the default cover is set
            // directly.
            if (activityInfo.getBookFiles().size() > 0) {
                // Placeholder and error both use the default cover, so a slow or failing URL looks
                // the same as an item with no book files.
                Glide.with(AppUtils.getContext())
                        .load(activityInfo.getBookFiles().get(0))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(com.velbefen.product.newk.common.R.drawable.sx_default_book)
                        .error(com.velbefen.product.newk.common.R.drawable.sx_default_book)
                        .fitCenter()
                        .crossFade() //设置淡入淡出效果
                        .into(ivActivityBookImg);
            } else {
                ivActivityBookImg.setImageResource(com.velbefen.product.newk.common.R.drawable.sx_default_book);
            }
            // The logo loads even when its URL is null, falling back to the default logo drawable,
            // and passes through GlideCircleTransform before display.
            Glide.with(AppUtils.getContext())
                    .load(activityInfo.getColumnHeaderImgUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(com.velbefen.product.newk.common.R.drawable.sx_default_book_club_logo)
                    .error(com.velbefen.product.newk.common.R.drawable.sx_default_book_club_logo)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(AppUtils.getContext())})
                    .crossFade() //设置淡入淡出效果
                    .into(ivActivityBookClubLogo);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return view;
    }
}
