package com.velbefen.product.newk.base.ui.dialog.selectAddress.wheelview;

/**
 * The interface Interface definition for a callback to be invoked
 * when wheel changed.
 */
public interface OnWheelChangedListener {
    /**
     * On changed.
     *
     * @param wheel    the wheel
     * @param oldValue the old value
     * @param newValue the new value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
