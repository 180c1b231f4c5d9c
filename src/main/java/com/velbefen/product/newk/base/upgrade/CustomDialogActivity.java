/*
 * Shows an update prompt built from the extras the version-check service puts in its intent: a
 * title, release notes, a download address and a forced-update flag. It cannot be dismissed with
 * back or by touching outside. "立即更新" hands the address to whatever app handles ACTION_VIEW. For a
 * normal update, either button stops UpgradeService and closes the activity. For a forced update,
 * the prompt shows again after each download attempt.
 */
package com.velbefen.product.newk.base.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.allenliu.versionchecklib.core.AVersionService;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialog;

/**
 * 新版本提示（由 UpgradeService 在检查到新版本时打开）：显示更新说明，“立即更新”用系统打开下载地址。
 * 强制更新时没有“以后再说”，提示框不能关闭。
 */
public class CustomDialogActivity extends AppCompatActivity {

    private AdlAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String downloadUrl = intent.getStringExtra(AVersionService.EXTRA_DOWNLOAD_URL);
        Bundle paramBundle = intent.getBundleExtra(AVersionService.EXTRA_PARAM_BUNDLE);
        // A missing bundle or missing flag means the update is optional.
        final boolean isForcedUpdate = paramBundle != null && paramBundle.getBoolean("isForcedUpdate", false);

        dialog = new AdlAlertDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleText(intent.getStringExtra(AVersionService.EXTRA_TITLE));
        dialog.setMessage(intent.getStringExtra(AVersionService.EXTRA_UPDATE_MSG));
        dialog.setOkButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(downloadUrl);
                if (isForcedUpdate) {
                    // A forced update keeps asking until the new version replaces this one.
                    dialog.show();
                } else {
                    close();
                }
            }
        });
        // For a forced update there is no cancel button, and since the dialog is not cancelable it
        // cannot be closed at all.
        if (!isForcedUpdate) {
            dialog.setCancelButton("以后再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        dialog.show();
    }

    private void download(String downloadUrl) {
        try {
            // NEW_TASK starts the viewer in its own task. A null or unhandled address throws here,
            // and the error is printed, so the dialog flow continues.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The check service waits for the answer shown here, so it is stopped with the dialog.
     */
    private void close() {
        stopService(new Intent(this, UpgradeService.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so its window is not left
        // attached to a finished activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
