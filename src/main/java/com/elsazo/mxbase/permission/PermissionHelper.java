/*
 * Requests one runtime permission and reports the outcome through a callback. requestPermission
 * answers at once when the permission is already granted, or when ActivityStack's top activity is
 * not an unfinished FragmentActivity. Otherwise it adds a headless RequestFragment to that
 * activity. The fragment asks the system in onCreate, and on the result it calls back and removes
 * itself. The permission name travels in the fragment's arguments and the callback in a plain
 * field.
 */
package com.elsazo.mxbase.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.utils.ToastUtils;

/**
 * 运行时权限：已授权时立即回调；否则在栈顶页面上用一个无界面的 Fragment 申请，结果回调 callback
 */
public class PermissionHelper {

    /**
     * Result handed to callbacks: the permission name and whether it ended up granted.
     */
    public static class Permission {
        public final String name;
        public final boolean granted;

        public Permission(String name, boolean granted) {
            this.name = name;
            this.granted = granted;
        }
    }

    public interface PermissionCallback {
        void onResult(Permission permission);
    }

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(MxBase.getApplication(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * tip 不为空时，申请前先提示用途；没有可承载申请的页面时按未授权回调
     */
    public static void requestPermission(String permission, String tip, PermissionCallback callback) {
        if (isPermissionGranted(permission)) {
            callback.onResult(new Permission(permission, true));
            return;
        }
        Activity top = ActivityStack.instance.getTopActivity();
        // Only a live FragmentActivity can host the request fragment, so any other case is
        // reported as not granted rather than dropped.
        if (!(top instanceof FragmentActivity) || top.isFinishing()) {
            callback.onResult(new Permission(permission, false));
            return;
        }
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils.show(tip);
        }
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putString("permission", permission);
        fragment.setArguments(args);
        // The callback is a field, not an argument, so a fragment rebuilt by the system has none;
        // the result handler checks for null for that case.
        fragment.callback = callback;
        ((FragmentActivity) top).getSupportFragmentManager().beginTransaction().add(fragment, "mx_permission").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1 is not checked in the result handler, because each fragment makes
            // exactly one request.
            requestPermissions(new String[]{requireArguments().getString("permission")}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty grantResults array, which the platform returns when the request is
            // interrupted, counts as not granted.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (callback != null) {
                callback.onResult(new Permission(requireArguments().getString("permission"), granted));
            }
            // The fragment removes itself after reporting, so repeated requests don't leave
            // headless fragments behind in the activity.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
