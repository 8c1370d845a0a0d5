package common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppUtils;

/**
 * Screen and theme helpers of the sign-up, birthday and smiley-settings screens: the keyboard,
 * layout direction, night mode, status bar, toasts and the age check. Each one goes to the shared
 * helper in AppUtils that does the same work.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static boolean isKeyboardVisible(Activity activity) {
        return AppUtils.isKeyboardShown(activity);
    }

    public static boolean hideKeyboard(Context context, EditText et) {
        return AppUtils.hideKeyboard(context, et);
    }

    public static boolean isRtl(Context context) {
        return AppUtils.isRtlLayout(context);
    }

    public static boolean isNightMode(Configuration config) {
        return AppUtils.isDarkMode(config);
    }

    public static void showToast(Activity activity, int resId) {
        AppUtils.showShortToastRes(activity, resId);
    }

    /** Whole years since the given birthday, -1 when unknown (see AppUtils.getAge). */
    public static int getAge(long birthdayMs) {
        return AppUtils.getAge(birthdayMs);
    }

    /** light true asks for dark status-bar icons over a light background. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        AppUtils.setStatusBarStyle(activity, light);
    }

    public static void setStatusBarLight(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    public static RecyclerView.ItemAnimator createItemAnimator() {
        return new DefaultItemAnimator();
    }
}
