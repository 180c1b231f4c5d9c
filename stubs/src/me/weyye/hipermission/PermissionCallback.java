// Stand-in for the HiPermission library's PermissionCallback: hears the outcome of a request.
package me.weyye.hipermission;

public interface PermissionCallback {
    /** The request ended with some permission still denied. */
    void onClose();

    /** Every listed permission is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
