/*
 * Checks, asks for and reports Android runtime permissions. Held permissions are reported as
 * granted at once; the rest are asked through one headless RequestFragment per fragment manager,
 * found by tag or, while its add is still waiting to run, through the added and addedManager
 * fields. The fragment asks in onCreate or right away, and its onRequestPermissionsResult passes
 * the answers back to onRequestResult, which sorts each into granted, denied or disabled on the
 * shared PermissionObserver.
 */
package com.cyvorio.rc.commons.services.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's permission service. A request goes through a hidden fragment added to the activity,
 * which receives the user's answer and hands each permission's result to the observer.
 */
public class PermissionServiceImpl implements PermissionService {

    private static final String REQUEST_TAG = "permission_request";

    /**
     * Marks the requests made by RequestFragment; results arriving under another code are ignored.
     */
    private static final int REQUEST_CODE = 0x5e;

    private final PermissionObserver observer = new PermissionObserver();

    private final PermissionList permissionList = new BoxPermissionList();

    /** The request fragment whose add is committed but not yet created, and its manager. */
    private RequestFragment added;

    /**
     * Set and cleared together with added; a pending fragment is reused only for the same manager.
     */
    private FragmentManager addedManager;

    @Override
    public PermissionItem.State getPermissionState(Context context, String permission) {
        // Anything other than granted counts as CLOSE.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                ? PermissionItem.State.OPEN : PermissionItem.State.CLOSE;
    }

    @Override
    public boolean hasPermission(Fragment fragment, String permission) {
        Context context = fragment.getContext();
        // A detached fragment has no context and is reported as lacking the permission.
        return context != null && getPermissionState(context, permission) == PermissionItem.State.OPEN;
    }

    @Override
    public void requestPermissions(FragmentActivity activity, String[] permissions) {
        if (activity == null || permissions == null) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            // Held permissions are reported granted right away and not asked; e.g. asking for
            // CAMERA and RECORD_AUDIO with CAMERA held notifies CAMERA granted and asks only for
            // RECORD_AUDIO.
            if (getPermissionState(activity, permission) == PermissionItem.State.OPEN) {
                observer.notifyPermissionGranted(permission);
            } else {
                missing.add(permission);
            }
        }
        // With nothing missing no fragment is added or used.
        if (missing.isEmpty()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(REQUEST_TAG);
        // findFragmentByTag cannot see a fragment whose add has been committed but not run yet, so
        // the one remembered from that commit is used instead; this keeps two quick calls from
        // adding two request fragments.
        if (fragment == null && manager == addedManager) {
            fragment = added;
        }
        String[] request = missing.toArray(new String[missing.size()]);
        if (fragment == null) {
            // Added on the manager's next pass, which asks once the fragment is created: a caller
            // may be inside a pass (a fragment's onViewCreated), where an immediate commit fails.
            fragment = new RequestFragment();
            fragment.service = this;
            fragment.pending = request;
            added = fragment;
            addedManager = manager;
            // commitAllowingStateLoss also lets the add go through after the activity has saved
            // its state.
            manager.beginTransaction().add(fragment, REQUEST_TAG).commitAllowingStateLoss();
            return;
        }
        // A fragment the system restored has no service set, so the link is renewed on every
        // request; without it onRequestPermissionsResult drops the answer.
        fragment.service = this;
        // A fragment still waiting for onCreate has pending set; the new permissions are appended
        // so all are asked in one request, e.g. [CAMERA] then [RECORD_AUDIO] become [CAMERA,
        // RECORD_AUDIO]. Duplicates are kept as they are.
        if (fragment.pending != null) {
            fragment.pending = concat(fragment.pending, request);
            return;
        }
        // A created fragment asks the system at once.
        fragment.requestPermissions(request, REQUEST_CODE);
    }

    private static String[] concat(String[] first, String[] second) {
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    @Override
    public void requestPermissions(Fragment fragment, String[] permissions) {
        requestPermissions(fragment.getActivity(), permissions);
    }

    @Override
    public void requestPermissions(Fragment fragment) {
        List<String> permissions = new ArrayList<String>();
        for (PermissionItem item : permissionList.getItems()) {
            permissions.add(item.permission);
        }
        requestPermissions(fragment, permissions.toArray(new String[permissions.size()]));
    }

    @Override
    public void requestPermission(Activity activity, String permission) {
        // Only a FragmentActivity can host the request fragment; for any other activity the call
        // does nothing.
        if (activity instanceof FragmentActivity) {
            requestPermissions((FragmentActivity) activity, new String[]{permission});
        }
    }

    @Override
    public void openPermissionSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens this app's details page in the system settings, addressed by a package URI of the
        // activity's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    @Override
    public void handlePermissionDenied(Fragment fragment) {
        PermissionDialog dialog = FrameDialog.createCenterDialog(fragment.getActivity(), PermissionDialog.class, 30);
        if (dialog != null) {
            // A fragment that is not a BaseUIFragment is passed to the dialog as null.
            dialog.show(fragment instanceof BaseUIFragment ? (BaseUIFragment) fragment : null);
        }
    }

    @Override
    public PermissionList getPermissionList() {
        return permissionList;
    }

    @Override
    public PermissionObserver getPermissionObserver() {
        return observer;
    }

    /** Hands the answer for each permission to the listeners. */
    void onRequestResult(Activity activity, String[] permissions, int[] grantResults) {
        // Bounded by both arrays; an empty result notifies no one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                observer.notifyPermissionGranted(permissions[i]);
            } else if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                observer.notifyPermissionDisabled(permissions[i]);
            } else {
                observer.notifyPermissionDenied(permissions[i]);
            }
        }
    }

    /** The hidden fragment that asks the system and receives the answer. */
    public static class RequestFragment extends Fragment {

        PermissionServiceImpl service;

        String[] pending;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps the instance, with its service and pending fields, across configuration
            // changes.
            setRetainInstance(true);
            // Once created, the fragment is visible to findFragmentByTag, so the service drops its
            // reference to it as a pending add.
            if (service != null && service.added == this) {
                service.added = null;
                service.addedManager = null;
            }
            if (pending != null) {
                // pending is cleared after asking, so later calls ask directly instead of
                // appending to a request already sent.
                requestPermissions(pending, REQUEST_CODE);
                pending = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results under another code, or reaching a fragment without a service, are dropped.
            if (requestCode == REQUEST_CODE && service != null) {
                service.onRequestResult(getActivity(), permissions, grantResults);
            }
        }
    }
}
