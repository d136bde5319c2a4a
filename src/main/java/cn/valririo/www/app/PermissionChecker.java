/*
 * Reports whether runtime permissions are missing, checking each one against the ManagerApp
 * context.
 */
package cn.valririo.www.app;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    /**
     * 是否缺少任意一个权限
     */
    public static boolean lacksAnyPermission(String... permissions) {
        // Before API 23, permissions are granted at install, so nothing is reported missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // Stops at the first missing permission; an empty argument list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否缺少某个权限
     */
    public static boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(ManagerApp.getInstance(), permission) == PackageManager.PERMISSION_DENIED;
    }

}
