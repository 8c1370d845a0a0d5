/*
 * Shows an incoming call either by opening the call activity at once or, on Android 10 and later
 * while another app is in front, as a high-priority call notification with a full-screen intent
 * plus accept and decline actions. All three intents target the same activity with the same call
 * bundle and differ only in the extra that carries the user's choice. It also shares a promotional
 * text with a link through the system share sheet. Its nested dialog asks for the notification
 * permission and clears a per-user notify_perm flag in preferences.
 */
package app.chat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;

import app.ads.ChatPrefs;
import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;

public final class NotificationHelper extends AppUtils {
    /**
     * Builds an explicit intent for the call screen that copies every extra in bundle; NEW_TASK is
     * needed because a non-activity context may start it.
     */
    private static Intent buildSoloReceivingIntent(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName("app.torvavik.hi", "app.torvavik.hi.videochat.SoloReceivingActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * isVideo chooses the video or audio call text. Otherwise this shows a full-screen notification with
     * accept and decline actions instead of opening the call screen.
     */
    public static void showIncomingCallNotification(Context context, Bundle bundle, String callerName, boolean isVideo, Bitmap bitmap) {
        // Below Android 10, or while the app is in the foreground, the call screen opens directly
        boolean forceLaunchActivity = true;
        // From API 29 apps in the background are restricted from starting activities, which is why
        // the notification route exists there.
        if (Build.VERSION.SDK_INT >= 29) {
            forceLaunchActivity = false;
            try {
                String packageName = context.getPackageName();
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningTasks only reports the caller's own tasks, so this checks whether this
                // package is on top; any failure, such as an empty list, leaves
                // forceLaunchActivity false and falls through to the notification.
                ActivityManager.RunningTaskInfo task = activityManager.getRunningTasks(1).get(0);
                ComponentName topActivity = task.topActivity;
                if (!TextUtils.isEmpty(packageName) && packageName.equals(topActivity.getPackageName())) {
                    forceLaunchActivity = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (forceLaunchActivity) {
            context.startActivity(buildSoloReceivingIntent(bundle));
            return;
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Creating a channel that already exists is allowed and keeps the importance the user
        // chose, so this can run on every call.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder("videocall", NotificationManagerCompat.IMPORTANCE_HIGH).setName(context.getString(R.string.call_video)).build());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "videocall");
        // Each PendingIntent gets its own request code, 101, 102 or 103, because extras do not
        // make intents distinct: with one shared code, FLAG_UPDATE_CURRENT would overwrite the
        // earlier extras. FLAG_ONE_SHOT lets each fire once, and FLAG_IMMUTABLE is required from
        // Android 12.
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(context, 101, buildSoloReceivingIntent(bundle), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent acceptIntent = buildSoloReceivingIntent(bundle);
        // app.torvavik.dt carries the choice: true to accept, false to decline. The full-screen
        // intent has no such extra.
        acceptIntent.putExtra("app.torvavik.dt", true);
        PendingIntent acceptPendingIntent = PendingIntent.getActivity(context, 102, acceptIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent declineIntent = buildSoloReceivingIntent(bundle);
        declineIntent.putExtra("app.torvavik.dt", false);
        PendingIntent declinePendingIntent = PendingIntent.getActivity(context, 103, declineIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setFullScreenIntent(fullScreenPendingIntent, true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(callerName);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentText(context.getString(isVideo ? R.string.call_video : R.string.call_audio));
        builder.setContentIntent(fullScreenPendingIntent);
        builder.addAction(R.drawable.img_checked, context.getString(R.string.accept), acceptPendingIntent);
        builder.addAction(R.drawable.img_delete, context.getString(R.string.decline), declinePendingIntent);
        builder.setCategory(NotificationCompat.CATEGORY_CALL);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Shows the time elapsed since the notification's timestamp instead of a fixed time.
        builder.setUsesChronometer(true);
        // Tapping the notification body removes it; the action buttons do not auto-cancel.
        builder.setAutoCancel(true);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        // The id comes from CallNotificationHelper.CALL_TYPE, so a new call replaces the previous
        // notification with that id, and that same id is needed to cancel it.
        notificationManager.notify(notification.CallNotificationHelper.CALL_TYPE, builder.build());
    }

    /**
     * Sends the promotional text, followed by a space and a fixed link, to any app that accepts
     * text/plain; startActivity throws ActivityNotFoundException when no app accepts it.
     */
    public static void shareAppLink(Activity activity) {
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        String text = activity.getString(R.string.promption_text_torvavik);
        ((TrackingInstant) activity.getApplicationContext()).getClass();
        shareIntent.putExtra("android.intent.extra.TEXT", text + " https://share.example/go");
        shareIntent.setType("text/plain");
        activity.startActivity(shareIntent);
    }

    /**
     * Hint dialog whose button asks for POST_NOTIFICATIONS; the permission answer goes to
     * LauncherCallback.
     */
    public static class NotificationPermissionDialog extends DialogFragment {
        private androidx.activity.result.ActivityResultLauncher<String> permissionLauncher;

        /**
         * Starts the system prompt, sets the notify_perm flag for the current user's number to
         * false in the rxs preferences, and closes the hint at once without waiting for the
         * answer.
         */
        public static void grantNotificationPermission(NotificationPermissionDialog notificationPermissionDialog) {
            notificationPermissionDialog.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            Activity activity = notificationPermissionDialog.getActivity();
            activity.getSharedPreferences("rxs", 0).edit().putBoolean("notify_perm" + ChatPrefs.getHiNo(activity), false).apply();
            notificationPermissionDialog.dismiss();
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(2, R.style.Theme_Transparent);
            // registerForActivityResult must be called before the fragment is started, so it is
            // done in onCreate.
            this.permissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), new LauncherCallback(this, 3));
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Dims what lies behind the dialog to 0.65 and makes the status bar fully transparent.
            AppUtils.setDialogDim(getDialog(), 0.65f);
            getDialog().getWindow().setStatusBarColor(0);
            return inflater.inflate(R.layout.dialog_notification_hint, container, false);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The layout must contain a view with id android.R.id.button1, or this throws a
            // NullPointerException.
            view.findViewById(android.R.id.button1).setOnClickListener(new PermissionDialogClickListener(this));
        }
    }
}
