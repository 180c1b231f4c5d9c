/*
 * Factory methods that build an AdlAlertDialog for common cases: a one-button message box, and
 * confirm dialogs whose OK and cancel buttons call doOkAction and doCancelAction. All factories
 * except the titled createOkCancelDiolag show the dialog before returning it; that one returns it
 * unshown. Each button dismisses the dialog before calling back, and a null listener leaves
 * buttons that only close it.
 */
package com.velbefen.product.newk.base.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * 常用提示框：消息框（一个按钮）和确认框（确定、取消）
 */
public class AdlAlertDialogHelper {

    private static final String DEFAULT_OK = "确定";
    private static final String DEFAULT_CANCEL = "取消";

    /**
     * 消息框，按钮文字为 OK
     */
    public static AdlAlertDialog createMsgDialog(Context context, String msg, View.OnClickListener listener) {
        // The button text here is the literal "OK", not DEFAULT_OK.
        return createMsgDialog(context, msg, "OK", listener);
    }

    /**
     * 消息框：显示 msg，点击按钮关闭并回调 listener（可为 null）
     */
    public static AdlAlertDialog createMsgDialog(Context context, String msg, String btnText, View.OnClickListener listener) {
        AdlAlertDialog dialog = new AdlAlertDialog(context);
        // Not cancelable, so the back key and outside taps do nothing and the button is the only
        // way to close it.
        dialog.setCancelable(false);
        dialog.setMessage(msg);
        dialog.setOkButton(btnText, listener);
        dialog.show();
        return dialog;
    }

    public static AdlAlertDialog createConfirmDialog(Context context, String msg, OnDialogActionListener listener) {
        return createConfirmDialog(context, msg, DEFAULT_OK, DEFAULT_CANCEL, listener);
    }

    /**
     * 确认框：显示 msg，确定回调 doOkAction，取消回调 doCancelAction
     */
    public static AdlAlertDialog createConfirmDialog(Context context, String msg, String okText, String cancelText,
                                                     OnDialogActionListener listener) {
        AdlAlertDialog dialog = new AdlAlertDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage(msg);
        setActions(dialog, okText, cancelText, listener);
        dialog.show();
        return dialog;
    }

    /**
     * 自定义标题和内容的确认框，创建后即显示
     */
    public static AdlAlertDialog createOkCancelDiolag(Context context, View titleView, View bodyView,
                                                      OnDialogActionListener listener) {
        // The custom views replace the layout's title and message text views, so setTitleText and
        // setMessage cannot be used on this dialog afterwards.
        AdlAlertDialog dialog = new AdlAlertDialog(context);
        dialog.setCancelable(false);
        dialog.setTitleView(titleView);
        dialog.setBodyView(bodyView);
        setActions(dialog, DEFAULT_OK, DEFAULT_CANCEL, listener);
        dialog.show();
        return dialog;
    }

    /**
     * 带标题的确认框，只创建不显示：由调用方 show()
     *
     * @param cancelable 是否可用返回键或点击外部关闭
     */
    public static AdlAlertDialog createOkCancelDiolag(Context context, String title, String msg, boolean cancelable,
                                                      final OnDialogActionListener listener) {
        AdlAlertDialog dialog = new AdlAlertDialog(context);
        // Only this factory lets the caller choose. When cancelable is true, closing with the back
        // key or an outside tap calls neither doOkAction nor doCancelAction.
        dialog.setCancelable(cancelable);
        dialog.setTitleText(title);
        dialog.setMessage(msg);
        setActions(dialog, DEFAULT_OK, DEFAULT_CANCEL, listener);
        return dialog;
    }

    /**
     * Wraps the interface in two click listeners. The null check runs at click time, so with a
     * null listener both buttons only dismiss.
     */
    private static void setActions(AdlAlertDialog dialog, String okText, String cancelText,
                                   final OnDialogActionListener listener) {
        dialog.setOkButton(okText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doOkAction();
                }
            }
        });
        // This call also makes the cancel button and its divider visible.
        dialog.setCancelButton(cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doCancelAction();
                }
            }
        });
    }

    public interface OnDialogActionListener {
        void doOkAction();

        void doCancelAction();
    }
}
