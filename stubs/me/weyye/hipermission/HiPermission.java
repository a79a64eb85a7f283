package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Stand-in for HiPermission (no registry serves it). It shows no prompt of its own: asking the
 * user is the device's part. It reports each permission the manifest requests as granted
 * (onGuarantee) or not (onDeny), then ends the check with onFinish.
 */
public class HiPermission {

    private final Context context;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public void checkMutiPermission(PermissionCallback callback) {
        String[] permissions = null;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            permissions = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (context.checkPermission(permissions[i], Process.myPid(), Process.myUid())
                        == PackageManager.PERMISSION_GRANTED) {
                    callback.onGuarantee(permissions[i], i);
                } else {
                    callback.onDeny(permissions[i], i);
                }
            }
        }
        callback.onFinish();
    }
}
