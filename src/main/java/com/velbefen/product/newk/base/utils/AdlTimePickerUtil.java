/*
 * Opens a date picker or a date-and-time picker prefilled from text laid out as yyyy-MM-dd or
 * yyyy-MM-dd HH:mm. On confirm it rebuilds that same zero-padded layout from the picked values.
 * The result goes to a SelectListener and, for the date picker, also into the TextView through the
 * given Handler.
 */
package com.velbefen.product.newk.base.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.velbefen.product.newk.base.ui.widgets.AdlTimePickerDialog;

public class AdlTimePickerUtil {
    /**
     * The confirm callbacks read the picked values through this shared static field, not a local,
     * so they see whichever dialog was created last.
     */
    private static AdlTimePickerDialog mTimePickerDialog;

    public static void selectDate(Context context, final TextView adlDate, final Handler handler) {
        selectDate(context, adlDate, handler, null);
    }

    public static void selectDate(Context context, final TextView adlDate, final Handler handler, final SelectListener selectListener) {
        String inputDate = "";

        if (adlDate != null) {
            inputDate = adlDate.getText().toString().trim();
        }

        int year = 0, month = 0, day = 0;
        // A missing or blank TextView value falls back to StringUtils.getNowDate(), and the
        // offsets below are then applied to that text.
        if (StringUtils.isBlank(inputDate)) {
            inputDate = StringUtils.getNowDate();
        }
        try {
            // The offsets are fixed: characters 0–3 are the year, 5–6 the month and 8–9 the day.
            // Text such as "12/5" throws at the year and the exception is ignored, so all three
            // stay 0; fields parsed before a failure keep their values.
            year = Integer.parseInt(inputDate.substring(0, 4));
            month = Integer.parseInt(inputDate.substring(5, 7));
            day = Integer.parseInt(inputDate.substring(8, 10));
        } catch (Exception e) {

        }
        mTimePickerDialog = new AdlTimePickerDialog(context, new AdlTimePickerDialog.TimePickerDialogInterface() {
            @Override
            public void positiveListener() {
                int year = mTimePickerDialog.getYear();
                int month = mTimePickerDialog.getMonth();
                int day = mTimePickerDialog.getDay();

                // Month and day are padded to two digits, while the year is not. Month 3 and day 7
                // give "-03-07" after the year; month 11 and day 25 give "-11-25".
                String selectDate = year + "-";
                if (month < 10) {
                    selectDate += "0";
                }
                selectDate += month + "-";
                if (day < 10) {
                    selectDate += "0";
                }
                selectDate += day;
                // The TextView is updated only when both handler and TextView were given, with
                // setText posted to the handler. The listener below is called directly, so it can
                // run before the text changes.
                if (handler != null && adlDate != null) {
                    final String adlSelectedDate = selectDate;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adlDate.setText(adlSelectedDate);
                        }
                    });
                }

                if (selectListener != null) {
                    selectListener.selected(selectDate);
                }
            }

            @Override
            public void negativeListener() {

            }
        });

        mTimePickerDialog.showDatePickerDialog(year, month, day);
    }

    public static void selectTime(String inputDate, final SelectListener selectListener) {
        int year = 0, month = 0, day = 0, hour = 0, min = 0;
        // Blank input leaves all five fields 0; otherwise characters 11–12 give the hour and 14–15
        // the minute.
        if (StringUtils.isNotBlank(inputDate)) {
            try {
                year = Integer.parseInt(inputDate.substring(0, 4));
                month = Integer.parseInt(inputDate.substring(5, 7));
                day = Integer.parseInt(inputDate.substring(8, 10));
                hour = Integer.parseInt(inputDate.substring(11, 13));
                min = Integer.parseInt(inputDate.substring(14, 16));
            } catch (Exception e) {

            }
        }
        mTimePickerDialog = new AdlTimePickerDialog(AppUtils.getContext(), new AdlTimePickerDialog.TimePickerDialogInterface() {

            @Override
            public void positiveListener() {
                int year = mTimePickerDialog.getYear();
                int month = mTimePickerDialog.getMonth();
                int day = mTimePickerDialog.getDay();

                int hour = mTimePickerDialog.getHour();
                int min = mTimePickerDialog.getMinute();

                String selectDate = year + "-";
                if (month < 10) {
                    selectDate += "0";
                }
                selectDate += month + "-";
                if (day < 10) {
                    selectDate += "0";
                }
                // A space separates date and time, and hour and minute are padded the same way:
                // hour 9 and minute 5 give " 09:05".
                selectDate += day + " ";

                if (hour < 10) {
                    selectDate += "0";
                }
                selectDate += hour + ":";
                if (min < 10) {
                    selectDate += "0";
                }
                selectDate += min;
                if (selectListener != null) {
                    selectListener.selected(selectDate);
                }
            }

            @Override
            public void negativeListener() {

            }
        });

        mTimePickerDialog.showDateAndTimePickerDialog(year, month, day, hour, min);
    }

    public interface SelectListener {
        void selected(String date);
    }
}
