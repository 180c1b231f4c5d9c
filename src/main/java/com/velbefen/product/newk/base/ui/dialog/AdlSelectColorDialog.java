/*
 * Lazily created shared helper that opens a color picker dialog and forwards color changes to one
 * stored listener. selectColor stores the listener and shows a new dialog with alpha slider and
 * hex input. setColorListener swaps the listener, so later changes from an open dialog go to the
 * new one.
 */
package com.velbefen.product.newk.base.ui.dialog;

import android.content.Context;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

public class AdlSelectColorDialog {
    private static AdlSelectColorDialog instance = null;
    protected OnColorPickerListener mOnColorPickerListener = null;

    public static AdlSelectColorDialog getInstance() {
        if (instance == null) {
            instance = new AdlSelectColorDialog();
        }
        return instance;
    }

    public void selectColor(Context context, int oldColor, OnColorPickerListener onColorPickerListener) {
        mOnColorPickerListener = onColorPickerListener;
        // Zero is treated as "no colour" and replaced with opaque dark grey, so fully transparent
        // black can never be the starting colour.
        if (oldColor == 0) {
            oldColor = 0xFF333333;
        }
        final ColorPickerDialog mDialog = new ColorPickerDialog(context, oldColor);
        mDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // The field is read at callback time rather than captured, so a listener set after
                // the dialog opens receives its changes, and a null one drops them.
                if (mOnColorPickerListener != null) {
                    mOnColorPickerListener.onColorChanged(color);
                }
            }
        });
        mDialog.setAlphaSliderVisible(true);
        mDialog.setHexValueEnabled(true);
        mDialog.show();
    }

    public void setColorListener(OnColorPickerListener onColorPickerListener) {
        mOnColorPickerListener = onColorPickerListener;
    }

    public interface OnColorPickerListener {
        void onColorChanged(int color);
    }
}
