/*
 * Checks and requests Android runtime permissions for the app's activities and fragments through
 * RxPermissions. Each public overload wraps its BaseActivity or BaseFragment in a new
 * RxPermissions instance and hands it to a private helper, so there is one code path for checking
 * and one for requesting. A check returns true only when every listed permission is granted. A
 * request reports a single combined outcome to an OnRequestListener. The constants give callers
 * the platform permission names.
 */
package com.calvoza.otatool.Utils;

import android.Manifest;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calvoza.otatool.ui.base.view.BaseActivity;
import com.calvoza.otatool.ui.base.view.BaseFragment;

import io.reactivex.disposables.Disposable;

public class PermissionsUtil {

    public static final String PERMISSION_ACCESS_COARSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_ACCESS_FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_BLUETOOTH_SCAN = Manifest.permission.BLUETOOTH_SCAN;
    public static final String PERMISSION_BLUETOOTH_CONNECT = Manifest.permission.BLUETOOTH_CONNECT;
    public static final String PERMISSION_BLUETOOTH_ADVERTISE = Manifest.permission.BLUETOOTH_ADVERTISE;
    public static final String PERMISSION_MANAGE_EXTERNAL_STORAGE = Manifest.permission.MANAGE_EXTERNAL_STORAGE;

    /**
     * 判断是否有指定的权限（可以同时传递多个）
     */
    public static boolean isPermissions(BaseActivity rxBaseActivity, String... permissions) {
        RxPermissions rxPermission = new RxPermissions(rxBaseActivity);
        return isPermissions(rxPermission, permissions);
    }

    /**
     * 判断是否有指定的权限（可以同时传递多个）
     */
    private static boolean isPermissions(RxPermissions rxPermission, String... permissions) {
        // Stops at the first permission that is not granted. If no permissions are passed, the
        // loop never runs and the result is true.
        for (String permission : permissions) {
            boolean granted = rxPermission.isGranted(permission);
            if (!granted) return false;
        }
        return true;
    }

    /**
     * @param onRequestListener 回调
     * @param permissions       权限
     */
    public static Disposable requestPermissions(BaseActivity rxBaseActivity, final OnRequestListener onRequestListener, String... permissions) {
        // The caller owns the returned Disposable. Disposing it before the user answers the dialog
        // means no listener callback runs.
        RxPermissions rxPermission = new RxPermissions(rxBaseActivity);
        return requestPermissions(rxPermission, onRequestListener, permissions);
    }

    public static Disposable requestPermissions(BaseFragment rxBaseFragment, final OnRequestListener onRequestListener, String... permissions) {
        RxPermissions rxPermission = new RxPermissions(rxBaseFragment);
        return requestPermissions(rxPermission, onRequestListener, permissions);
    }

    /**
     * 判断是否有指定的权限（可以同时传递多个）
     */
    public static boolean isPermissions(BaseFragment rxBaseFragment, String... permissions) {
        RxPermissions rxPermission = new RxPermissions(rxBaseFragment);
        return isPermissions(rxPermission, permissions);
    }


    /**
     * @param onRequestListener 回调
     * @param permissions       权限
     */
    private static Disposable requestPermissions(RxPermissions rxPermission, final OnRequestListener onRequestListener, String... permissions) {
        // requestEachCombined emits one Permission merged across all names. It is granted only if
        // every name was granted, and shouldShowRequestPermissionRationale is set if any denied
        // name can still be asked again. For example, fine location granted plus write storage
        // denied with "don't ask again" gives granted false and rationale false, so onNoLongerAsk
        // is called.
        return rxPermission
                .requestEachCombined(permissions)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // A null listener is accepted. The request still runs, but its outcome is
                        // dropped.
                        if (onRequestListener != null) {
                            onRequestListener.onGranted();
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        if (onRequestListener != null) {
                            onRequestListener.onRefuse();
                        }
                    } else {
                        if (onRequestListener != null) {
                            onRequestListener.onNoLongerAsk();
                        }
                    }
                });
    }


    /**
     * One of these methods is called with the combined result of a request: granted, denied but
     * askable again, or denied permanently.
     */
    public interface OnRequestListener {
        /**
         * 同意授权
         */
        void onGranted();

        /**
         * 拒绝授权
         */
        void onRefuse();

        /**
         * 权限申请弹框不再提示
         */
        void onNoLongerAsk();
    }

}
