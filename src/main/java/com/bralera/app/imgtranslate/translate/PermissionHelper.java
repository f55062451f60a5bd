/*
 * Requests missing runtime permissions and reports the outcome through PermissionCallback.
 * requestPermissions checks each permission and calls onGranted at once if none is missing.
 * Otherwise it adds a headless PermissionFragment holding the missing ones and asks through that
 * fragment. The fragment handles the system's result, removes itself and rechecks every permission
 * it asked for before choosing a callback.
 */
package com.bralera.app.imgtranslate.translate;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：向系统申请尚未授予的权限，结果由加到页面上的无界面 Fragment 接收，
 * 结果到达后所申请的权限全部已授予时回调 onGranted()，否则 onDenied()。调用的页面无需覆盖 onRequestPermissionsResult。
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    /**
     * Lets the fragment ignore permission results from requests it did not make.
     */
    private static final int REQUEST_CODE = 4321;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        fragment.permissions = missing.toArray(new String[0]);
        // commitNow attaches the fragment before the next line runs; Fragment.requestPermissions
        // throws if the fragment is not yet attached to an activity.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(fragment.permissions, REQUEST_CODE);
    }

    /** 只为接收权限申请结果而存在的 Fragment，收到结果后移除自己。 */
    public static class PermissionFragment extends Fragment {
        private PermissionCallback callback;
        private String[] permissions;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            // commitAllowingStateLoss lets the removal go through even if the result arrives after
            // the activity's state was saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null || activity == null) {
                return;
            }
            // 以系统当前的授权状态为准
            boolean granted = true;
            // grantResults is not read; if two of three permissions are granted, granted ends
            // false and onDenied is called.
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
