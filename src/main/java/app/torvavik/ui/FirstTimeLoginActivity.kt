/*
 * Runs a first-launch login screen with Facebook login, Google credential login, a tourist entry
 * and a terms page. Facebook results pass through onActivityResult into the shared
 * callbackManager, and the callback registered on it hands the profile and token to forwardLogin.
 * forwardLogin and handleLoginResult both end in performLogin, while submitLogin and
 * submitPendingLogin start the new-user flow instead. onCreate must run first because it sets the
 * lateinit fields, and the broadcast receiver is live only between onStart and onStop.
 */
package app.torvavik.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.ProfileTracker
import com.facebook.appevents.AppEventsLogger
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.facebook.GraphRequest
import com.facebook.Profile
import com.velbetro.sayhi.profile.SafetyTipsActivity

import java.util.Arrays

import app.chat.AppUtils
import app.torvavik.hi.FirstTimeNewUsrActivity
import app.chat.ChatSyncer
import app.chat.ActivityNavigator
import app.ads.ChatStore
import app.ads.SessionManager
import app.ads.UserProfileLoader
import app.listeners.RunnableDispatcher
import app.callbacks.ActivityTaskRunnable
import api.ActionTask
import promo.LikeItem
import callbacks.LoginListener

open class FirstTimeLoginActivity : AppCompatActivity(), View.OnClickListener {

    private var touristButton: Button? = null
    private var touristVisible: Boolean = false
    /**
     * Starts true and is changed by onResume and onPause; the message receiver reads it through
     * isResumed before reacting to an error broadcast.
     */
    private var resumed: Boolean = true
    /**
     * performLogin reads it at call time and passes it as the tenth argument to
     * SessionManager.performLogin; nothing in this class assigns it.
     */
    @JvmField
    protected var pendingToken: String? = null
    private lateinit var callbackHolder: CallbackHolder
    /**
     * Created in onCreate; onActivityResult, submitLogin and submitPendingLogin dereference it, so
     * calling any of them before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var newUserFlow: FirstTimeNewUsrActivity.PendingActivityResult
    /**
     * onClick, onCreate and onActivityResult must all use this same instance, or login results
     * would not reach the registered callback.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    companion object {

        const val NONE: Int = 0

        @JvmStatic
        fun handleLoginResult(activity: FirstTimeLoginActivity, platform: Int, data: Any?) {
            if (platform != 0) {
                AppUtils.showShortToastRes(activity, R.string.error_try_later)
                return
            }
            if (data is FirstTimeLoginActivityInstant.GoogleCredentialInfo) {
                try {
                    activity.performLogin(4, data, data.userId, data.idToken)
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.showShortToastRes(activity, R.string.error_try_later)
                }
            }
        }

        @JvmStatic
        fun submitPendingLogin(
            activity: FirstTimeLoginActivity,
            platform: Int,
            data: FirstTimeLoginActivityInstant.GoogleCredentialInfo,
            token: String?,
            flow: FirstTimeNewUsrActivity.PendingActivityResult.StarterIntentBuilder
        ) {
            // Unlike submitLogin, the token is MD5-hashed before the callback gets it, and the
            // callback's sixth argument is an empty string; userId, displayName and email come
            // from the credential.
            val passwordHash = AppUtils.md5OfString(token)
            activity.newUserFlow.start(
                activity, flow,
                FirstTimeLoginResultCallback(activity, platform, passwordHash, data.userId, token, "", data.displayName, data.email)
            )
        }

        @JvmStatic
        fun isResumed(activity: FirstTimeLoginActivity): Boolean {
            return activity.resumed
        }

        // Platform 2 builds a Graph "me" request for id, name, link, gender, email and a 480 by
        // 480 square picture, answered by FacebookProfileCallback. Platform 4 with a
        // GoogleCredentialInfo starts an ActionTask carrying a StarterIntentBuilder pre-filled
        // with the display name. Both are posted to the UI thread; any other case does nothing.
        @JvmStatic
        fun handleFacebookResult(activity: FirstTimeLoginActivity, platform: Int, userId: String?, data: Any?) {
            when (platform) {
                2 -> {
                    val params = Bundle()
                    params.putString("fields", "id,name,link,gender,email,picture.type(square).width(480).height(480)")
                    val request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        FacebookProfileCallback(activity, platform)
                    )
                    request.parameters = params
                    activity.runOnUiThread(RunnableDispatcher(activity, 10, request))
                }
                4 -> {
                    try {
                        val googleData = data as? FirstTimeLoginActivityInstant.GoogleCredentialInfo
                        if (googleData != null) {
                            val flow = FirstTimeNewUsrActivity.PendingActivityResult.StarterIntentBuilder(activity)
                            flow.putName(googleData.displayName)
                            activity.runOnUiThread(
                                ActionTask(activity, platform, googleData, userId, flow)
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Always logs in as platform 2, with the LikeItem as the data.
        @JvmStatic
        fun forwardLogin(activity: FirstTimeLoginActivity, id: String?, accessToken: String?, user: LikeItem<*, *>) {
            activity.performLogin(2, user, id, accessToken)
        }

        // Starts the new-user flow with the token as given, not hashed, alongside the picture,
        // gender, name and email arguments.
        @JvmStatic
        fun submitLogin(
            activity: FirstTimeLoginActivity,
            platform: Int,
            name: String?,
            accessToken: String?,
            token: String?,
            email: String?,
            gender: String?,
            picture: String?,
            flow: FirstTimeNewUsrActivity.PendingActivityResult.StarterIntentBuilder
        ) {
            activity.newUserFlow.start(
                activity, flow,
                FirstTimeLoginResultCallback(activity, platform, token, accessToken, picture, gender, name, email)
            )
        }
    }

    /**
     * The MD5 of accessToken becomes the password hash, an ActivityTaskRunnable with code 2 is
     * posted to the UI thread, and SessionManager.performLogin receives the hash, userId,
     * callback, client info, raw token, pendingToken and language code among its 16 arguments.
     * FirstTimeLoginCallback gets both the hash and the raw token. An exception from
     * SessionManager is only printed.
     */
    private fun performLogin(platform: Int, data: Any?, userId: String?, accessToken: String?) {
        val passwordHash = AppUtils.md5OfString(accessToken)
        runOnUiThread(ActivityTaskRunnable(this, 2))
        UserProfileLoader.getInstance()
        val token = pendingToken
        val callback = FirstTimeLoginCallback(this, platform, userId, passwordHash, accessToken, data)
        val clientInfo = ChatSyncer.getClientInfo(this)
        val languageCode = AppUtils.getLanguageCode()
        try {
            SessionManager.getInstance(this).performLogin(
                platform,
                passwordHash,
                userId,
                true,
                callback,
                clientInfo,
                accessToken,
                null,
                0,
                token,
                null,
                null,
                null,
                languageCode,
                null,
                0L
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The new-user flow is asked first, so a request code it claims never reaches the tourist
        // or Facebook checks.
        if (newUserFlow.handleResult(requestCode, resultCode, data)) {
            return
        }
        // 725 is the tourist screen's request code from onClick; its result is dropped without
        // calling super.
        if (requestCode == 725) {
            return
        }
        // Only the Facebook SDK's login request code goes to callbackManager, which then calls the
        // callback registered in onCreate.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            try {
                (callbackManager as CallbackManagerImpl).onActivityResult(requestCode, resultCode, data)
            } catch (e: Exception) {
                e.printStackTrace()
                // Only a FacebookAuthorizationException with an access token still present logs
                // the login manager out; a failure there is printed too.
                if (e is FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
                    try {
                        LoginManager.getInstance().logOut()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    final override fun onClick(view: View) {
        val id = view.id
        // Asks for public_profile and email; the outcome returns through onActivityResult.
        if (id == R.id.bt_login_facebook) {
            val localManager = LoginManager.getInstance()
            val callbackManager = this.callbackManager
            val permissions = Arrays.asList("public_profile", "email")
            localManager.logInWithReadPermissions(this, callbackManager, permissions)
        } else if (id == R.id.bt_login_google) {
            val gmsAvailability = GoogleApiAvailability.getInstance()
            val status = gmsAvailability.isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE)
            // Zero is ConnectionResult.SUCCESS, the only status that leads to requestCredential.
            if (status != 0) {
                // A nonzero status either goes to the error dialog with request code 777, in which
                // case this returns, or ends in a long toast of the status text.
                if (gmsAvailability.isUserResolvableError(status) && gmsAvailability.showErrorDialogFragment(this, status, 777, null)) {
                    return
                }
                Toast.makeText(this, GoogleApiAvailability.getInstance().getErrorString(status), Toast.LENGTH_LONG).show()
            } else {
                FirstTimeLoginActivityInstant.requestCredential(this, FirstTimeResultCallback(this, 8))
            }
        } else if (id == R.id.bt_tourist_login) {
            startActivityForResult(Intent(this, TouristMainActivity::class.java), 725)
        } else if (id == R.id.tv_terms) {
            val intent = Intent(this, SafetyTipsActivity::class.java)
            intent.putExtra("app.torvavik.dt", "http://policy.example/privacy_policy.html")
            intent.putExtra("app.torvavik.dt2", getString(R.string.sign_up_term_button))
            startActivity(intent)
            ActivityNavigator.afterStartActivity(this)
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SessionManager.getInstance(this)
        // Night mode bits: 16 = off, 32 = on
        when (resources.configuration.uiMode and 48) {
            16 -> AppUtils.setStatusBarStyle(this, true)
            32 -> AppUtils.setStatusBarStyle(this, false)
        }
        // 128 is FLAG_KEEP_SCREEN_ON and soft-input mode 2 is SOFT_INPUT_STATE_HIDDEN, so the
        // screen stays on and the keyboard starts hidden.
        window.addFlags(128)
        window.setSoftInputMode(2)
        // Must be assigned before any click or activity result can reach the new-user flow.
        newUserFlow = FirstTimeNewUsrActivity.PendingActivityResult()
        setContentView(R.layout.first_time_login)
        findViewById<View>(R.id.bt_login_facebook).setOnClickListener(this)
        findViewById<View>(R.id.bt_login_google).setOnClickListener(this)
        findViewById<View>(R.id.bt_tourist_login).setOnClickListener(this)
        val termsView = findViewById<TextView>(R.id.tv_terms)
        termsView.setOnClickListener(this)
        val termsText = getString(R.string.sign_up_term_hint, getString(R.string.sign_up_term_button))
        // Only API 23 shows plain text; every other level wraps the whole hint in a URLSpan so
        // that it is styled as a link.
        if (Build.VERSION.SDK_INT == 23) {
            termsView.text = termsText
        } else {
            val spannable = SpannableString(termsText)
            spannable.setSpan(URLSpan(""), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            termsView.setText(spannable, TextView.BufferType.SPANNABLE)
        }
        touristButton = findViewById<View>(R.id.bt_tourist_login) as Button
        (findViewById<View>(R.id.bt_login_googleandInstagram_rl) as RelativeLayout).setOnClickListener(this)
        try {
            AppEventsLogger.activateApp(application, null)
        } catch (e: RuntimeException) {
            // ignored
        }
        // Result code 1, RESULT_FIRST_USER, is set up front and set again below.
        setResult(1)
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
        AppUtils.fetchLocation(this, FirstTimeResultCallback(this, 0))
        // The tourist button is shown unless the caller passes TouristVisible as false.
        touristVisible = intent.getBooleanExtra("TouristVisible", true)
        setResult(1)
        if (touristVisible) {
            touristButton!!.visibility = View.VISIBLE
        } else {
            touristButton!!.visibility = View.GONE
        }
        val facebookCallback = object : LoginListener() {
            // Every Facebook success ends in forwardLogin, with the token's user id, the token
            // string and a LikeItem of profile and token.
            override fun onLoggedIn(profile: Profile?, result: LoginResult) {
                val token = result.accessToken
                val accessToken = token.token
                val sessionToken = token.userId
                AppUtils.md5OfString(accessToken)
                val user = LikeItem(profile, token)
                forwardLogin(this@FirstTimeLoginActivity, sessionToken, accessToken, user)
            }
        }
        val holder = CallbackHolder()
        FacebookSdk.sdkInitialize(applicationContext)
        val loginManager = LoginManager.getInstance()
        val callbackManager = this.callbackManager
        val loginCallback = FacebookProfileCallback2(holder, facebookCallback)
        // The login callback is registered under the same request code that onActivityResult
        // routes; any other manager type makes onCreate throw FacebookException, so the activity
        // cannot start.
        if (callbackManager is CallbackManagerImpl) {
            loginManager.registerCallback(callbackManager, loginCallback)
            try {
                // Logging out right after registering clears any earlier Facebook session, so each
                // visit starts a new login.
                LoginManager.getInstance().logOut()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callbackHolder = holder
        } else {
            throw FacebookException("Unexpected CallbackManager, please use the provided Factory.")
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
    }

    final override fun onPause() {
        resumed = false
        super.onPause()
    }

    final override fun onResume() {
        resumed = true
        super.onResume()
    }

    final override fun onStart() {
        super.onStart()
        // Registered on every start and unregistered in onStop; from API 33 it is not exported, so
        // broadcasts from other apps do not reach it.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(messageReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(messageReceiver, messageFilter)
    }

    final override fun onStop() {
        super.onStop()
        // Must stay paired with the registration in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(messageReceiver)
        ChatStore.dismissWaitDialog()
    }

    /**
     * Property initializers run during construction, so the receiver and the filter exist before
     * onStart. For "app.torvavik.emsg" the wait dialog is dismissed whether or not the screen is
     * resumed, and "ya.asdnm" shows its "app.torvavik.dt" string as a long toast.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val action = intent.action
                if (action == "app.torvavik.emsg") {
                    if (isResumed(this@FirstTimeLoginActivity)) {
                        // Example: a missing "app.torvavik.dt" extra gives -1, so the
                        // "app.torvavik.dt2" message is shown if present; 555 shows nothing; 404
                        // prompts an update, opens the store page and finishes the activity.
                        val typeId = intent.getIntExtra("app.torvavik.dt", -1)
                        if (typeId == 404) {
                            AppUtils.showLongToastRes(this@FirstTimeLoginActivity, R.string.please_update_to_latest_version)
                            ChatStore.openStorePage(this@FirstTimeLoginActivity)
                            this@FirstTimeLoginActivity.finish()
                        } else {
                            try {
                                if (!intent.hasExtra("app.torvavik.dt") ||
                                    intent.getIntExtra("app.torvavik.dt", -1) != 555
                                ) {
                                    val msg = intent.getStringExtra("app.torvavik.dt2")
                                    if (msg != null) {
                                        AppUtils.showLongToast(this@FirstTimeLoginActivity, msg)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    ChatStore.dismissWaitDialog()
                } else if (action == "ya.asdnm") {
                    AppUtils.showLongToast(this@FirstTimeLoginActivity, intent.getStringExtra("app.torvavik.dt"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    private val messageFilter = IntentFilter().apply {
        addAction("app.torvavik.emsg")
        addAction("ya.asdnm")
        addAction("ya.lacd")
    }

    /**
     * Holds one ProfileTracker behind static accessors; onCreate gives a new holder to
     * FacebookProfileCallback2 and keeps it in callbackHolder.
     */
    class CallbackHolder {
        private var profileTracker: ProfileTracker? = null

        companion object {
            @JvmStatic
            fun getProfileTracker(holder: CallbackHolder): ProfileTracker? {
                return holder.profileTracker
            }

            @JvmStatic
            fun setProfileTracker(holder: CallbackHolder, tracker: ProfileTracker?) {
                holder.profileTracker = tracker
            }
        }
    }
}
