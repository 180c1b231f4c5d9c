/*
 * Edits a numbered list of check-in tasks, where each row holds a word count, a refund amount and
 * an end date, bound to an ActivityTaskInfo in signInfoList. Every change to the list or to the
 * edit mode goes through refreshData. That method rebuilds all rows from scratch, renumbers the
 * entries and first tells the count listener the new size. Field edits are written straight into
 * the matching ActivityTaskInfo objects, so getDataList returns them with no extra save step. The
 * view starts with one empty entry and in edit mode.
 */
package com.velbefen.product.newk.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.AdlTimePickerUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.ActivityTaskInfo;

import java.util.ArrayList;
import java.util.List;

public class AdlSignSetView extends LinearLayout {

    private AdlTextView atvAddSign;
    private LinearLayout llSignList;

    /**
     * Backing list for the rows. getDataList returns this same list, and a row's number is always
     * its index plus one after a refresh.
     */
    private List<ActivityTaskInfo> signInfoList = new ArrayList<>();

    private Handler handler = null;

    private Context mContext = null;

    /**
     * Public field: writing to it directly does not rebuild the rows, whereas setEnableEdit and
     * setDisableEdit do.
     */
    public boolean isEdit = true;

    private SignCountChangeListener signCountChangeListener = null;

    public AdlSignSetView(Context context) {
        this(context, null);
    }

    public AdlSignSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.handler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.adl_view_sign_set, this);
        llSignList = findViewById(R.id.ll_sign_list);
        atvAddSign = findViewById(R.id.atv_add_sign);
        atvAddSign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addSignItem(new ActivityTaskInfo());
            }
        });
        initDataList();
    }

    private void initDataList(){
        signInfoList.add(new ActivityTaskInfo());
        refreshData();
    }

    /**
     * Copies the given elements into the internal list, so later changes to the caller's list are
     * not seen, but the ActivityTaskInfo objects themselves are shared.
     */
    public void setDataList(List<ActivityTaskInfo> signInfoList){
        this.signInfoList.clear();
        this.signInfoList.addAll(signInfoList);
        refreshData();
    }

    public void clearDataList(){
        this.signInfoList.clear();
        refreshData();
    }

    /**
     * Empties the list and then turns editing off. This causes two rebuilds, and both report a
     * count of 0.
     */
    public void doNotNeedSign(){
        clearDataList();
        setDisableEdit();
    }

    /**
     * Turns editing back on but adds no entry, so after doNotNeedSign the list stays empty until
     * the add button is used.
     */
    public void doNeedSign(){
        setEnableEdit();
    }

    public void setEnableEdit(){
        isEdit = true;
        refreshData();
    }

    public void setDisableEdit(){
        isEdit = false;
        refreshData();
    }

    public void addSignItem(ActivityTaskInfo signInfo){
        this.signInfoList.add(signInfo);
        refreshData();
    }

    /**
     * Takes an index, not a row number. An index outside the list throws IndexOutOfBoundsException
     * from ArrayList.
     */
    public void removeItem(int position){
        this.signInfoList.remove(position);
        refreshData();
    }

    public List<ActivityTaskInfo> getDataList(){
        return this.signInfoList;
    }

    /**
     * The count listener is notified before any rows are rebuilt. Setting the number on each entry
     * here keeps the removal index in line: after deleting row 2 of 3, the old row 3 becomes
     * number 2.
     */
    private void refreshData(){
        if (isEdit){
            atvAddSign.setVisibility(VISIBLE);
        } else {
            atvAddSign.setVisibility(GONE);
        }
        doChange();
        llSignList.removeAllViews();

        for (int i = 0; i < signInfoList.size(); i++) {
            final ActivityTaskInfo signInfo = signInfoList.get(i);
            signInfo.setNo(i + 1);

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.adl_view_sign_item, null);
            AdlTextView atvSignNo = itemView.findViewById(R.id.atv_sign_no);
            atvSignNo.setText("第 " + signInfo.getNo() + " 次打卡");

            final ImageView ivSignSetMinus = itemView.findViewById(R.id.iv_sign_set_minus);

            final ClearEditText cetSignWordsCount = itemView.findViewById(R.id.cet_sign_words_count);
            final ClearEditText cetSignBackFee = itemView.findViewById(R.id.cet_sign_back_fee);
            final ClearEditText cetSignEndDate = itemView.findViewById(R.id.cet_sign_end_date);

            // Zero or negative values leave the field empty, so a blank field and 0 look the same.
            if (signInfo.getWordsNum() > 0){
                cetSignWordsCount.setText(Integer.toString(signInfo.getWordsNum()));
            }
            if (signInfo.getBackFee() > 0){
                cetSignBackFee.setText(Float.toString(signInfo.getBackFee()));
            }
            if (StringUtils.isNotBlank(signInfo.getEndTime())){
                cetSignEndDate.setText(signInfo.getEndTime());
            }

            if (isEdit){
                ivSignSetMinus.setVisibility(VISIBLE);
                ivSignSetMinus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row number is read when the click happens, and it is always up to
                        // date because every change rebuilds all rows.
                        removeItem(signInfo.getNo() - 1);
                    }
                });
                cetSignWordsCount.setFocusable(true);
                cetSignBackFee.setFocusable(true);
                cetSignWordsCount.setOnTextChangeListener(new ClearEditText.OnTextChangeListener() {
                    @Override
                    public void change(String textValue) {
                        // Text that is empty or not a number stores 0 instead of throwing. For
                        // example, "12" stores 12, while "" or "abc" stores 0.
                        try{
                            signInfo.setWordsNum(Integer.parseInt(textValue));
                        } catch (Exception e){
                            signInfo.setWordsNum(0);
                        }
                    }
                });
                cetSignBackFee.setOnTextChangeListener(new ClearEditText.OnTextChangeListener() {
                    @Override
                    public void change(String textValue) {
                        // Same fallback as the word count: "2.5" stores 2.5f, and anything that
                        // fails to parse stores 0.
                        try{
                            signInfo.setBackFee(Float.parseFloat(textValue));
                        } catch (Exception e){
                            signInfo.setBackFee(0);
                        }
                    }
                });
                cetSignEndDate.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker is given the end-date field and the handler. The chosen date
                        // is written back into the entry through the callback.
                        AdlTimePickerUtil.selectDate(mContext, cetSignEndDate, handler, new AdlTimePickerUtil.SelectListener() {
                            @Override
                            public void selected(String selectDate) {
                                signInfo.setEndTime(selectDate);
                            }
                        });
                    }
                });
            } else {
                // In read-only mode no edit listeners are attached, so the row only shows the
                // stored values.
                ivSignSetMinus.setVisibility(GONE);
                cetSignWordsCount.setFocusable(false);
                cetSignBackFee.setFocusable(false);
            }
            llSignList.addView(itemView);
        }
    }

    public void setSignCountChangeListener(SignCountChangeListener signCountChangeListener) {
        this.signCountChangeListener = signCountChangeListener;
    }

    /**
     * Reports the current number of entries, including 0 when the list is empty.
     */
    private void doChange() {
        if (this.signCountChangeListener != null){
            this.signCountChangeListener.change(signInfoList.size());
        }
    }

    public interface SignCountChangeListener{

        void change(int signCount);
    }
}
