package com.velbefen.product.newk.base.ui.dialog.selectAddress.wheelview;

/**
 * Called with the index of the wheel item that was tapped.
 */
public interface OnWheelClickedListener {

	/**
	 * 点击
	 * @param wheel
	 * @param itemIndex
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
