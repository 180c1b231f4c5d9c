// Stand-in for the HiPermission library: checks the listed permissions and asks Android for the missing ones.
package me.weyye.hipermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Granted permissions are reported at once through onGuarantee; when none is missing the callback
 * hears onFinish. Otherwise PermissionActivity asks Android for the missing ones (title and msg
 * are shown while it asks) and reports each answer, then onFinish or onClose.
 */
public class HiPermission {
    static HiPermission pending;

    private final Context context;
    List<PermissionItem> items = new ArrayList<>();
    String title;
    String msg;
    PermissionCallback callback;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        this.items = items;
        return this;
    }

    public HiPermission title(String title) {
        this.title = title;
        return this;
    }

    public HiPermission msg(String msg) {
        this.msg = msg;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        this.callback = callback;
        boolean missing = false;
        for (int i = 0; i < items.size(); i++) {
            String permission = items.get(i).permission;
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(permission, i);
            } else {
                missing = true;
            }
        }
        if (!missing) {
            callback.onFinish();
            return;
        }
        pending = this;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
