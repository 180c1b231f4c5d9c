// Stand-in for the HiPermission library's request screen: asks Android for the missing permissions.
package me.weyye.hipermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {
    private static final int REQUEST_CODE = 0x48;
    private HiPermission request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = HiPermission.pending;
        HiPermission.pending = null;
        if (request == null) {
            finish();
            return;
        }
        setTitle(request.title);
        // Only the message text is shown here, and each item's permissionName and
        // permissionIconRes go unused, whereas the library's own request screen lists every item
        // with its name and icon.
        TextView msgView = new TextView(this);
        msgView.setText(request.msg);
        setContentView(msgView);
        List<String> missing = new ArrayList<>();
        for (PermissionItem item : request.items) {
            if (ContextCompat.checkSelfPermission(this, item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item.permission);
            }
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || request == null) {
            return;
        }
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            int position = position(permissions[i]);
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                request.callback.onGuarantee(permissions[i], position);
            } else {
                allGranted = false;
                request.callback.onDeny(permissions[i], position);
            }
        }
        if (allGranted) {
            request.callback.onFinish();
        } else {
            request.callback.onClose();
        }
        request = null;
        finish();
    }

    /** Leaving before Android answered closes the request. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.callback.onClose();
            request = null;
        }
    }

    private int position(String permission) {
        for (int i = 0; i < request.items.size(); i++) {
            if (request.items.get(i).permission.equals(permission)) {
                return i;
            }
        }
        return -1;
    }
}
