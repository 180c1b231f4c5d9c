/*
 * Builds a list dialog with an optional title from items added one at a time, each with its own
 * callback. Items must be added before show, because show copies the texts into the platform
 * AlertDialog once.
 */
package com.velbefen.product.newk.im.base.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的选项菜单，每一项有自己的点击处理
 */
public class CustomAlertDialog {

    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final Context context;
    private String title;
    /**
     * itemTexts and itemListeners are parallel lists: addItem appends to both, so the tapped index
     * which selects the listener of the tapped text.
     */
    private final List<String> itemTexts = new ArrayList<>();
    private final List<onSeparateItemClickListener> itemListeners = new ArrayList<>();
    private AlertDialog dialog;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addItem(String itemText, onSeparateItemClickListener listener) {
        itemTexts.add(itemText);
        itemListeners.add(listener);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setItems(itemTexts.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // Closes the menu before the item's action runs.
                di.dismiss();
                itemListeners.get(which).onClick();
            }
        });
        // Kept so that dismiss can close it later; before show it is null and dismiss does
        // nothing.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
