/*
 * Sign-in screen that obtains a Google ID token through Credential Manager and passes the
 * resulting profile to the login flow. A tap on the Google button first checks Play services, then
 * requestCredential asks for a Google ID credential and sends the outcome to the given callback
 * through CredentialCallback. handleCredential turns a parsed GoogleCredentialInfo into a profile
 * builder with a name and a photo. loginWithCredential, run on the UI thread, then launches the
 * next step with a LoginResultHandler through credentialHelper, which also handles
 * onActivityResult first. While the activity is started, a broadcast receiver shows server
 * messages and can send the user to the store.
 */
package app.torvavik.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.ChatStore;
import app.ads.SessionManager2;
import app.ads.ResultCallback;
import app.chat.AppUtils;
import app.torvavik.hi.FirstTimeNewUsrActivityInstant;

public class FirstTimeLoginActivityInstant extends AppCompatActivity implements View.OnClickListener {

    public static final int DEFAULT_CODE;

    /**
     * True between onResume and onPause; starting true means messages that arrive between onStart
     * and the first onResume are still shown.
     */
    private boolean resumed = true;

    /**
     * Created in onCreate; onActivityResult and loginWithCredential expect it to be set already.
     */
    private FirstTimeNewUsrActivityInstant.ResultLauncher credentialHelper;

    protected String pendingToken = null;

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {

            boolean isMessageAction = false;
            try {
                final String action = intent.getAction();
                // A null action throws inside this try, and the exception is only printed.
                final boolean isStartOverAction = action.equals("app.torvavik.emsg");

                final FirstTimeLoginActivityInstant activity = FirstTimeLoginActivityInstant.this;

                if (isStartOverAction) {
                    // While paused, the toast and the store redirect are skipped, but the wait
                    // dialog below is still dismissed.
                    if (activity.resumed) {
                        // Code 404 shows the update prompt, opens the store page and finishes this
                        // screen.
                        if (intent.getIntExtra("app.torvavik.dt", -1) == 404) {
                            AppUtils.showLongToastRes(activity, R.string.please_update_to_latest_version);
                            ChatStore.openStorePage(activity);
                            activity.finish();
                        } else {
                            try {
                                // The "app.torvavik.dt2" text is shown unless the code is 555. It is
                                // also shown when no code is present.
                                if (!intent.hasExtra("app.torvavik.dt") || intent.getIntExtra("app.torvavik.dt", -1) != 555) {
                                    final String message = intent.getStringExtra("app.torvavik.dt2");
                                    if (message != null) AppUtils.showLongToast(activity, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs for every "app.torvavik.emsg" broadcast, whether or not the screen is
                    // resumed.
                    ChatStore.dismissWaitDialog();
                    return;
                }
                // Any action other than these two, including "ya.lacd", returns here without
                // effect.
                isMessageAction = action.equals("ya.asdnm");
                if (!isMessageAction) return;
                final String profile = intent.getStringExtra("app.torvavik.dt");
                // The toast shows whatever string arrived under "app.torvavik.dt".
                AppUtils.showLongToast(activity, profile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final IntentFilter receiverFilter;

    /**
     * The filter is built once per instance and reused on each onStart registration.
     */
    public FirstTimeLoginActivityInstant() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("app.torvavik.emsg");
        filter.addAction("ya.asdnm");
        filter.addAction("ya.lacd");
        this.receiverFilter = filter;
    }

    @Override
    public final void onClick(final View v) {

        if (v.getId() == R.id.bt_login_google) {
            final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            // Passes the library's own required version, so an outdated installed Play services
            // counts as unavailable.
            final int code = apiAvailability.isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
            if (code != ConnectionResult.SUCCESS) {
                // When the user can resolve the error and the platform dialog was shown (request
                // code 777), that dialog takes over; otherwise a toast shows the error text.
                if (apiAvailability.isUserResolvableError(code) && apiAvailability.showErrorDialogFragment(this, code, 777, null)) return;
                Toast.makeText(this, GoogleApiAvailability.getInstance().getErrorString(code), Toast.LENGTH_LONG).show();
                return;
            }
            // Only the Google button id is handled here.
            requestCredential(this, new FirstTimeResultCallback(this, 1));
        }
    }

    public static void requestCredential(AppCompatActivity activity, ResultCallback listener) {
        // Built with default options, then wrapped in a request that holds this single option.
        final GetGoogleIdOption build = new GetGoogleIdOption.Builder().build();

        final GetCredentialRequest.Builder build2 = new GetCredentialRequest.Builder();
        build2.addCredentialOption(build);
        final GetCredentialRequest request = build2.build();

        final CredentialManager credentialManager = CredentialManager.create(activity);
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Runs the result callback directly on whatever thread Credential Manager delivers on,
        // which is why handleCredential switches to the UI thread.
        java.util.concurrent.Executor provider = Runnable::run;
        CredentialCallback wrapperListener = new CredentialCallback(listener);

        credentialManager.getCredentialAsync(activity, request, cancellationSignal, provider, wrapperListener);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // credentialHelper consumes the result when it recognises the request; otherwise the
        // default handling runs.
        if (credentialHelper.handleResult(requestCode, resultCode, data)) return;
        super.onActivityResult(requestCode, resultCode, data);
    }
    public static void loginWithCredential(final FirstTimeLoginActivityInstant activity, final GoogleCredentialInfo info, String token, FirstTimeNewUsrActivityInstant.ResultLauncher.IntentBuilder callback) {
        final String displayName = info.displayName;
        // The token is hashed with AppUtils.md5OfString and passed to LoginResultHandler along
        // with the Google user id, the raw token, the display name and the email.
        final String senId = AppUtils.md5OfString(token);
        activity.credentialHelper.launch(activity, callback, new LoginResultHandler(activity, senId, info.userId, token, displayName, info.email));
    }
    static void handleCredential(FirstTimeLoginActivityInstant activity, String token, GoogleCredentialInfo info) {
        // A null info ends the flow without any message.
        if (info == null) return;
        try {
            String proPhotoUrl = info.photoUrl;
            final FirstTimeNewUsrActivityInstant.ResultLauncher.IntentBuilder callback = new FirstTimeNewUsrActivityInstant.ResultLauncher.IntentBuilder(activity);
            callback.setName(info.displayName);
            if (TextUtils.isEmpty(proPhotoUrl)) {
                final Resources resources = activity.getResources();
                proPhotoUrl = Uri.parse(new StringBuilder("android.resource://")
                        .append(resources.getResourcePackageName(R.drawable.avatar_unknown_default))
                        .append("/").append(resources.getResourceTypeName(R.drawable.avatar_unknown_default))
                        .append("/").append(resources.getResourceEntryName(R.drawable.avatar_unknown_default))
                        .toString()).toString();
            }
            callback.setPhotoUrl(proPhotoUrl);
            // Posted to the UI thread because the credential result may arrive on another thread
            // and the launch works with the activity.
            activity.runOnUiThread(() -> loginWithCredential(activity, info, token, callback));
        } catch (Exception e) {
            // An exception while building the profile is printed, and the login does not start.
            e.printStackTrace();
        }
    }
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager2.getInstance(this);
        // Night mode picks the status bar style; an undefined mode leaves it unchanged.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                AppUtils.setStatusBarStyle(this, true);
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                AppUtils.setStatusBarStyle(this, false);
                break;
        }

        // Keeps the screen on and the keyboard hidden while this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must exist before any click or result callback can reach it.
        credentialHelper = new FirstTimeNewUsrActivityInstant.ResultLauncher();
        setContentView(R.layout.first_time_login_instant);
        final Window rootView = getWindow();
        final View googleBt = rootView.findViewById(R.id.bt_login_google);
        googleBt.setOnClickListener(this);

        final ImageView torvavikIcon = rootView.findViewById(R.id.welcome_logo);
        final RelativeLayout facebookInsLayout = rootView.findViewById(R.id.bt_login_googleandInstagram_rl);
        facebookInsLayout.setOnClickListener(this);
        // This is the result callers receive unless a later step sets another one.
        setResult(RESULT_FIRST_USER);
        // Prompts the user to install or update Play services if needed, before the button runs
        // its own check.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
        AppUtils.fetchLocation(this, new LikeCallback(this, 1));
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected final void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= 33) {
            // The export flag is available from API 33; RECEIVER_NOT_EXPORTED limits delivery to
            // broadcasts from this app.
            registerReceiver(messageReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, receiverFilter);
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // Matches each onStart registration; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(messageReceiver);
        // Closes any wait dialog still open when the screen goes to the background.
        ChatStore.dismissWaitDialog();
    }

    public static final class GoogleCredentialInfo {

        public final String idToken;
        public final String userId;
        public final String email;
        public final String displayName;
        public final String photoUrl;

        /**
         * The ID token is a JWT made of dot-separated parts, and its second part is
         * base64url-encoded JSON. A token without a second part, or a payload without "sub",
         * throws; JSONException is declared for the caller.
         */
        public GoogleCredentialInfo(GoogleIdTokenCredential credential) throws JSONException {
            idToken = credential.getIdToken();
            // the "sub" claim is read from the token's payload part
            final String payload = idToken.split("\\.")[1];
            userId = new JSONObject(new String(android.util.Base64.decode(payload, android.util.Base64.URL_SAFE))).getString("sub");
            // The credential id is used as the email.
            email = credential.getId();
            Uri uri = credential.getProfilePictureUri();
            displayName = credential.getDisplayName();
            // Null when the account has no profile picture; handleCredential then substitutes the
            // default avatar.
            photoUrl = uri == null ? null : uri.toString();
        }
    }

    static {
        DEFAULT_CODE = 0;
    }
}
