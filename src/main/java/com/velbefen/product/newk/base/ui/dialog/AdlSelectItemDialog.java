/*
 * Builds and shows a full-width selection dialog anchored to the bottom of the screen, with one
 * view per SelectItem placed in a WrapLayout as horizontal tiles or vertical rows. Callers share a
 * single instance from getInstance, and each show call replaces its context, dialog, views,
 * orientation and listener, so only the latest call's state is kept. Tapping an item or the cancel
 * button dismisses the dialog. The dismiss listener then calls onDismiss, and an item tap also
 * reports its index through onItemClick.
 */
package com.velbefen.product.newk.base.ui.dialog;

import am.widget.wraplayout.WrapLayout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velbefen.product.newk.base.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.ScreenUtils;

import java.util.List;

/**
 * 自定义弹框
 */
public class AdlSelectItemDialog {

    /**
     * Orientation values are compared by value in show. Any other value adds no item views,
     * leaving only the cancel button.
     */
    public static int VERTICAL = 1;

    public static int HORIZONTAL = 2;

    /**
     * Created on the first getInstance call. Because all callers share it, a second show
     * overwrites the fields the first one set.
     */
    private static AdlSelectItemDialog instance = null;

    public static AdlSelectItemDialog getInstance() {
        if (instance == null) {
            instance = new AdlSelectItemDialog();
        }
        return instance;
    }

    private Context mContext;
    private Dialog dialog;
    private View inflate;
    private AdlTextView btnCancel;
    /**
     * Starts as HORIZONTAL, but every show call overwrites it.
     */
    private int orientation = HORIZONTAL;
    private WrapLayout wlSelectItemList;

    protected OnItemClickListener mOnItemClickListener = null;

    public void show(final Context context, int orientation, List<SelectItem> itemList, OnItemClickListener onItemClickListener) {
        mContext = context;
        this.orientation = orientation;
        mOnItemClickListener = onItemClickListener;

        // A new dialog and content view are created on every call. The previous dialog reference
        // is replaced.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(R.layout.adl_select_item, null);
        btnCancel = inflate.findViewById(R.id.btn_cancel);
        wlSelectItemList = inflate.findViewById(R.id.wl_select_item_list);
        // Clears any children the inflated layout declares before the items are added.
        wlSelectItemList.removeAllViews();

        for (int i = 0; i < itemList.size(); i++) {
            // Copied into a final local so each click listener reports its own index in itemList.
            final int position = i;
            SelectItem item = itemList.get(i);
            View itemView = null;
            if (orientation == HORIZONTAL) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.adl_select_item_item_horizontal, null);
                // A positive resource id takes precedence over a drawable, and with neither the
                // image is hidden. For example, resId 0 with a non-null drawable shows the
                // drawable.
                if (item.getItemResId() > 0) {
                    ((ImageView) itemView.findViewById(R.id.iv_item_img)).setImageResource(item.getItemResId());
                } else if (item.getItemDrawable() != null) {
                    ((ImageView) itemView.findViewById(R.id.iv_item_img)).setImageDrawable(item.getItemDrawable());
                } else {
                    itemView.findViewById(R.id.iv_item_img).setVisibility(View.GONE);
                }
            } else if (orientation == VERTICAL) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.adl_select_item_item_vertical, null);
                // Only the last row hides its divider. INVISIBLE keeps the divider's space, so the
                // last row keeps the same height as the others.
                if (i == itemList.size() - 1) {
                    itemView.findViewById(R.id.v_line).setVisibility(View.INVISIBLE);
                }
                // Text is centered vertically only when an image is shown in the row.
                if (item.getItemResId() > 0) {
                    ((ImageView) itemView.findViewById(R.id.iv_item_img)).setImageResource(item.getItemResId());
                    ((AdlTextView) itemView.findViewById(R.id.atv_item_name)).setGravity(Gravity.CENTER_VERTICAL);
                } else if (item.getItemDrawable() != null) {
                    ((ImageView) itemView.findViewById(R.id.iv_item_img)).setImageDrawable(item.getItemDrawable());
                    ((AdlTextView) itemView.findViewById(R.id.atv_item_name)).setGravity(Gravity.CENTER_VERTICAL);
                } else {
                    itemView.findViewById(R.id.iv_item_img).setVisibility(View.GONE);
                }
            }
            // itemView is still null for an unknown orientation, so nothing is added for that
            // item.
            if (itemView != null) {
                ((AdlTextView) itemView.findViewById(R.id.atv_item_name)).setText(item.getItemText());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is hidden before the listener runs, so onItemClick is always
                        // followed by onDismiss.
                        hideDialog();
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
                wlSelectItemList.addView(itemView);
            }
        }

        // Vertical rows are placed flush against each other with no spacing.
        if (orientation == VERTICAL) {
            wlSelectItemList.setHorizontalSpacing(0);
            wlSelectItemList.setVerticalSpacing(0);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });

        // Runs on every dismissal, including item taps and the cancel button, so onDismiss fires
        // whether or not an item was chosen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDismiss();
                }
            }
        });

        dialog.setContentView(inflate);
        // Bottom gravity together with a width equal to the screen width makes the dialog span the
        // screen's bottom edge.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Does nothing if show has never been called.
     */
    private void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Both the item clicks and the dismissal read this field when they fire, so replacing the
     * listener also affects a dialog that is already showing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDismiss();
    }

    /**
     * A non-static inner class, so an instance needs an enclosing dialog, for example
     * getInstance().new SelectItem(). An itemResId of 0 means no resource image.
     */
    public class SelectItem {
        private String itemText;
        private int itemResId = 0;
        private Drawable itemDrawable = null;

        public String getItemText() {
            return itemText;
        }

        public void setItemText(String itemText) {
            this.itemText = itemText;
        }

        public int getItemResId() {
            return itemResId;
        }

        public void setItemResId(int itemResId) {
            this.itemResId = itemResId;
        }

        public Drawable getItemDrawable() {
            return itemDrawable;
        }

        public void setItemDrawable(Drawable itemDrawable) {
            this.itemDrawable = itemDrawable;
        }
    }
}
