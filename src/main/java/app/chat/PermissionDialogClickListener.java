/*
 * Click handler for the notification hint's button; it hands the click to
 * grantNotificationPermission, which asks for the permission and closes the dialog.
 */
package app.chat;

import android.view.View;

public final class PermissionDialogClickListener implements View.OnClickListener {
    public final NotificationHelper.NotificationPermissionDialog dialog;

    public PermissionDialogClickListener(NotificationHelper.NotificationPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        NotificationHelper.NotificationPermissionDialog.grantNotificationPermission(this.dialog);
    }
}
