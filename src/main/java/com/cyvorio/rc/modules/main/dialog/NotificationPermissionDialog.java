/*
 * Inflates the permission layout and routes both buttons to onClick. onClick opens the app's
 * notification settings only for the open button and closes the dialog in either case.
 */
package com.cyvorio.rc.modules.main.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * Asks the user to turn on the app's notifications; the open button leads to the app's
 * notification settings, the close button dismisses.
 */
public class NotificationPermissionDialog extends FrameDialog implements View.OnClickListener {

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_open_notification_redo, null);
        view.findViewById(R.id.btn_open_permission).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_open_permission) {
            String pkg = getActivityIn().getPackageName();
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // The package is set both as the EXTRA_APP_PACKAGE extra, which the notification
            // settings action reads, and as a package: data URI.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
            intent.setData(Uri.fromParts("package", pkg, null));
            getActivityIn().startActivity(intent);
        }
        // Also runs after startActivity for the open button, so the dialog is already gone when
        // the user comes back from settings.
        finish();
    }
}
