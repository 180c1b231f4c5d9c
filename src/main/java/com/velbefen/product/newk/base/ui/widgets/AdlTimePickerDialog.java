/*
 * Builds and shows an AlertDialog for choosing a time, a date, or both. Each show method sets the
 * mode tag, inflates the matching picker layout, recolors and resizes the pickers, then attaches
 * OK and cancel handling to a fresh builder and shows it. On OK the tag decides which pickers are
 * read into fields before positiveListener runs, so the getters hold the last confirmed values;
 * cancelling calls negativeListener and leaves the fields as they were. One instance keeps only
 * the pickers from its latest show call.
 */
package com.velbefen.product.newk.base.ui.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.velbefen.product.newk.base.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择
 */
public class AdlTimePickerDialog {

    private Context mContext;

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private int mYear;
    private int mDay;
    private int mMonth;
    private int mMinute;
    private int mHour;
    /**
     * Read at OK time by the dialog's click handler, so it must be set before the dialog is built,
     * and a later show call on the same instance changes it for a dialog still open.
     */
    private int mTag = 0;  //0: 时间选择  1:日期选择  2:日期、时间选择

    private String pickerLineColor = "#CCCCCC";

    private String[] mDisplayMonths = {"01", "02", "03","04","05","06","07","08","09","10","11","12"};
    private NumberPicker monthNP = null;

    private AlertDialog.Builder mAlertDialog;

    private TimePickerDialogInterface timePickerDialogInterface;

    /**
     * Both dialog handlers call the callback without a null check, so it has to be non-null.
     */
    public AdlTimePickerDialog(Context ctx, TimePickerDialogInterface callBack){
        this.mContext = ctx;
        this.timePickerDialogInterface = callBack;
    }

    // 初始化日期选择
    private View initDatePicker(int year, int month, int day) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.picker_date, null);
        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // DatePicker months run 0 to 11 while callers pass 1 to 12, so month 3 becomes
        // updateDate(year, 2, day), which is March.
        mDatePicker.updateDate(year, month - 1, day);

        setDatePickerStyle(mDatePicker);

        resizePikcer(mDatePicker, true);

        return view;
    }

    //　初始化时间选择
    private View initTimePicker(int hour, int minute) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.picker_time, null);
        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
        // 24-hour mode shows hours 0 to 23 with no AM/PM column, matching the hour passed in.
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);

        setTimePickerStyle(mTimePicker);

        resizePikcer(mTimePicker, false);

        return view;
    }

    // 初始化日期时间选择
    private View initDateAndTimePicker(int year, int month, int day, int hour, int minute) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.picker_date_time, null);
        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        mTimePicker.setIs24HourView(true);
        mDatePicker.updateDate(year, month - 1, day);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);

        setDatePickerStyle(mDatePicker);
        setTimePickerStyle(mTimePicker);

        resizePikcer(mTimePicker, false);
        resizePikcer(mDatePicker, true);

        return view;
    }

    //　初始化显示框
    private void initDialog(View view) {
        // Needs mAlertDialog already created, and every show method builds it just before calling
        // here.
        mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                // The pickers stay referenced by fields, so their values can still be read after
                // dismissing.
                dialog.dismiss();
                if (mTag == 0) { // 时间选择
                    getTimePickerValue();
                } else if (mTag == 1) { // 日期选择
                    getDatePickerValue();
                } else if (mTag == 2) { // 日期和时间选择
                    getDatePickerValue();
                    getTimePickerValue();
                }
                // Runs after the fields are filled, so the callback can read the getters.
                timePickerDialogInterface.positiveListener();
            }
        });
        // Fires on back press or an outside tap; dismissing through OK does not count as a cancel,
        // so at most one of the two callbacks runs per dialog.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                timePickerDialogInterface.negativeListener();
            }
        });
        mAlertDialog.setView(view);
    }

    //　显示时间选择对话框
    public void showTimePickerDialog(int hour, int minute) {
        mTag = 0;

        View view = initTimePicker(hour, minute);
        mAlertDialog = new AlertDialog.Builder(mContext)
                .setTitle("选择时间");

        initDialog(view);

        mAlertDialog.show();
    }

    // 显示日期选择对话框
    public void showDatePickerDialog(int year, int month, int day) {
        mTag = 1;
        View view = initDatePicker(year, month, day);
        mAlertDialog = new AlertDialog.Builder(mContext)
                .setTitle("选择时间");

        initDialog(view);

        mAlertDialog.show();
    }

    // 显示日期时间选择对话框
    public void showDateAndTimePickerDialog(int year, int month, int day, int hour, int minute) {
        mTag = 2;
        View view = initDateAndTimePicker(year, month, day, hour, minute);
        mAlertDialog = new AlertDialog.Builder(mContext)
                .setTitle("选择时间");

        initDialog(view);

        mAlertDialog.show();
    }

    // 设置数字选择器(NumberPicker)大小
    private void resizeNumberPicker(NumberPicker np) {
        // Sizes are raw pixels, not dp: each picker gets a 120 px width plus 10 px margins per
        // side, 140 px in all.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        np.setLayoutParams(params);
    }

    // 设置数字选择器大小
    private void resizePikcer(FrameLayout tp,boolean isDate) {
        // Every NumberPicker that findNumberPicker returns gets the same fixed size, for date and
        // time pickers alike.
        List<NumberPicker> npList = findNumberPicker(tp);
        for(NumberPicker np : npList){
            resizeNumberPicker(np);
        }
    }

    // 获得数字选择器NumberPicker
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {

        // Depth-first search that only descends into LinearLayout children. The first such child
        // whose subtree yields any picker has its list returned at once, dropping pickers
        // collected before it and skipping later siblings, and a null group gives an empty list.
        List<NumberPicker> npList = new ArrayList<>();
        View child = null;
        if(null != viewGroup) {
            for(int i = 0; i < viewGroup.getChildCount(); i++) {

                child = viewGroup.getChildAt(i);
                if(child instanceof NumberPicker) {
                    npList.add((NumberPicker)child);
                }

                else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    if (result.size()>0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    public int getYear() {
        return mYear;
    }

    public int getDay() {
        return mDay;
    }

    public int getMonth() {
        // The month is stored 0-based as DatePicker reports it, so March, stored as 2, returns 3.
        return mMonth + 1;
    }

    public int getMinute() {
        return mMinute;
    }

    public int getHour() {
        return mHour;
    }

    // 获取日期选择器值
    private void getDatePickerValue() {
        mYear = mDatePicker.getYear();
        mMonth = mDatePicker.getMonth();
        mDay = mDatePicker.getDayOfMonth();
    }

    // 获取时间选择器值
    private void getTimePickerValue() {
        // getCurrentHour and getCurrentMinute return Integer objects, unboxed into the int fields.
        mHour = mTimePicker.getCurrentHour();
        mMinute = mTimePicker.getCurrentMinute();
    }


    /**
     * 设置日期选择控件的样式
     * @param datePicker
     */
    private void setDatePickerStyle(DatePicker datePicker) {
        // Resources.getSystem() holds the framework's own resources, so the lookups below resolve
        // the platform's internal spinner ids by name.
        Resources systemResources = Resources.getSystem();

        setDatePickerStyle(systemResources, datePicker, "month");
        setDatePickerStyle(systemResources, datePicker, "day");
        setDatePickerStyle(systemResources, datePicker, "year");
    }

    /**
     * 设置时间选择控件的样式
     * @param timePicker
     */
    private void setTimePickerStyle(TimePicker timePicker) {
        Resources systemResources = Resources.getSystem();

        setTimePickerStyle(systemResources, timePicker, "hour");
        setTimePickerStyle(systemResources, timePicker, "minute");
    }

    /**
     * 反射设置picker样式
     * @param systemResources
     * @param datePicker
     * @param key
     */
    private void setDatePickerStyle(Resources systemResources, DatePicker datePicker, String key) {
        // Finds the framework id named by key in the android package and takes the NumberPicker
        // with that id inside the DatePicker.
        int minuteSpinnerId = systemResources.getIdentifier(key, "id", "android");
        NumberPicker minuteSpinner = (NumberPicker) datePicker.findViewById(minuteSpinnerId);
        setNumberPickerStyle(minuteSpinner);
    }

    /**
     * 反射设置picker样式
     * @param systemResources
     * @param timePicker
     * @param key
     */
    private void setTimePickerStyle(Resources systemResources, TimePicker timePicker, String key) {
        int minuteSpinnerId = systemResources.getIdentifier(key, "id", "android");
        NumberPicker minuteSpinner = (NumberPicker) timePicker.findViewById(minuteSpinnerId);
        setNumberPickerStyle(minuteSpinner);
    }

    /**
     *  设置分割线样式
     * @param numberPicker
     */
    private void setNumberPickerStyle(NumberPicker numberPicker) {

        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                // getDeclaredField sees only fields declared on the exact runtime class, and the
                // private divider drawable is replaced with holo_orange_light.
                Field dividerField = numberPicker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.holo_orange_light));
                dividerField.set(numberPicker, colorDrawable);

                Field dividerHeightField = numberPicker.getClass().getDeclaredField("mSelectionDividerHeight");
                dividerHeightField.setAccessible(true);
                // The divider height is set to 2 raw pixels.
                dividerHeightField.set(numberPicker, 2);

                // Blocking descendant focus keeps the picker's inner text field from taking focus,
                // so values change by scrolling rather than typing.
                numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                numberPicker.invalidate();
            } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                // A missing or inaccessible field is only logged, so the dialog still opens with
                // whatever divider settings were reached.
                e.printStackTrace();
            }
        }
    }

    /**
     * positiveListener runs after OK has stored the picked values, and negativeListener runs when
     * the dialog is cancelled.
     */
    public interface TimePickerDialogInterface {

        void positiveListener();

        void negativeListener();
    }
}
