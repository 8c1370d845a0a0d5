/*
 * Shows a swipeable deck of nearby people and routes likes, matches, chats and account wipes from
 * it. onCreate configures the card stack and either logs in at once or leaves first-time login to
 * onResumeFragments. onLocationReady then builds CardAdapter and starts the first ActionListener
 * load. Swipes reach onCardSwiped, which batches left and right likes in pendingCards, and rewind
 * pops swipeHistory. Every deck change goes through CardListUpdater, which merges lists on
 * SessionManager.executor and applies one diff at a time on the main thread. The first cards'
 * photos are preloaded behind a CountdownCallback before the deck becomes visible.
 */
package app.torvavik.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.RemoteException
import android.text.TextUtils
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import api.BaseRequest
import app.ads.ChatMessageUtils
import app.ads.ChatPrefs
import app.ads.ChatStore
import app.ads.NotificationHelper
import app.ads.ResultCallback
import app.ads.SessionManager
import app.ads.UserProfileLoader
import app.callbacks.ActivityLiveDataObserver
import app.callbacks.ConsumeTouchListener
import app.callbacks.DismissListener
import app.callbacks.LiveDataObserver
import app.callbacks.MainAlertCallback
import app.callbacks.MainListCallback
import app.callbacks.MainListLoadListener
import app.callbacks.MainLocationCallback
import app.callbacks.ObserverDispatcher
import app.callbacks.ActionClickListener2
import app.chat.ActivityNavigator
import app.chat.AppUtils
import app.chat.ChatSyncer
import app.chat.GeoLookup
import app.dialog.BlockReportDialog
import app.listeners.DispatchClickListener
import app.listeners.RunnableDispatcher
import app.listeners.ViewClickDispatcher
import app.net.request.LikeRequest
import app.net.request.SuperLikeRequest
import app.photoeditor.tools.ToolClickListener
import callback.ActionListener
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.melrabex.chatroulette.structs.MyLocation
import com.makeramen.roundedimageview.RoundedImageView
import com.velbetro.sayhi.ChatActivity
import com.velbetro.sayhi.ChatOfficialActivity
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackState
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.RewindAnimationSetting
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeableMethod

import common.customview.CustomAlertBuilderNew
import common.customview.FindCardAnimView
import common.utils.AccountDeleteReceiver
import common.utils.NetWorkReceiver
import core.ActionClickListener
import dialogs.RewardAdDialog
import helpers.InviteHelper
import listeners.MoreCardsCallback
import loaders.LoadMoreCallback
import chat.PermissionHelper
import loader.CursorLiveData
import loader.CursorViewModel
import promo.CardItem
import promo.ChatUser
import promo.LikeItem
import provider.ItemContract
import view.ViewInflater

import org.json.JSONObject

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.LinkedList
import java.util.Locale

class MainActivity : AppCompatActivity(), CardStackListener {

    /**
     * Created in onCreate after the share-screen check. Permission and activity results are
     * offered to it before the framework, and it is passed to GeoLookup for every location
     * request.
     */
    private var permissionHelper: PermissionHelper? = null
    private lateinit var mainLayout: RelativeLayout
    /**
     * Main-thread Handler created at the start of onCreate and passed to every ActionListener load
     * and reload call in this file.
     */
    private lateinit var handler: Handler
    private var cardStackView: CardStackView? = null
    private var cardLayoutManager: CardStackLayoutManager? = null
    /**
     * Stays null until the first onLocationReady, and that null check is what keeps the deck from
     * being built twice. Many methods dereference it with !!, so they throw if reached before
     * then; several of them catch and log that.
     */
    private var cardAdapter: CardAdapter? = null
    /**
     * Both receivers are registered in onCreate before the 'app.torvavik.dt10' early finish and
     * unregistered in onDestroy, so they stay registered for the activity's whole life.
     */
    private lateinit var networkReceiver: NetWorkReceiver
    private lateinit var accountDeleteReceiver: AccountDeleteReceiver

    /**
     * Handles "ya.nlks" only while registered, i.e. while the screen is resumed. The user must
     * already be in TrackingInstant.users; if not, item!! throws, the catch logs it, and the
     * broadcast is dropped. A missing "app.torvavik.dt2" extra gives time 0.
     */
    private val chatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (intent.action == "ya.nlks") {
                    val link = intent.getStringExtra("app.torvavik.dt")
                    val item = TrackingInstant.groupCache[link]
                    val time: Long = intent.getLongExtra("app.torvavik.dt2", 0L)
                    val photos = item!!.photos
                    // A null or empty photo list sends an empty path to the match screen rather
                    // than failing.
                    val photo =
                        if (photos != null && photos.size > 0) item.photos[0] else ""
                    showMatch(this@MainActivity, link, photo, time, item.name)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Left and right swipes are batched here and submitted together by onCardSwiped, onPause, or both; null
     * means no batch is open.
     */
    private var pendingCards: ArrayList<Any>? = null
    /**
     * Right swipes since the last submit, compared against ChatStore.pageSize in onCardSwiped.
     */
    private var swipeCount = 0
    /**
     * Written only by onCardDragging: true while a top drag is under way and ChatStore.retryCount
     * is 0, false after any other drag. Read from outside through isTopArmed.
     */
    private var topArmed = false
    /**
     * Holds at most one direction (trimmed in onCardSwiped), so rewind can undo only the latest swipe.
     */
    private val swipeHistory = LinkedList<Direction>()
    /**
     * Cleared when onCreate starts a login itself or when the first-time login returns OK or code
     * 1. While it stays true and ChatPrefs.isLanUnset is true, every onResumeFragments opens
     * FirstTimeLoginActivity again.
     */
    private var needsAutoLoad = true
    /**
     * String form of the latest intent data, or null when the intent had none. Set by handleIntent
     * and forwarded to the first-time login screen.
     */
    private var deepLink: String? = null
    /**
     * lastLink and lastTime hold the id and time of the last chat or match opened from an intent.
     * handleIntent ignores a delivery whose id and time both equal them, so a repeated intent does
     * not open a second screen.
     */
    private var lastLink = ""
    private var lastTime = 0L

    /**
     * The steps run in a fixed order. The layout is set before any findViewById, and the receivers
     * are registered before a possible early finish so onDestroy can always unregister them. The
     * card stack is configured before any login starts, because later steps dereference
     * cardLayoutManager with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SessionManager.getInstance(this)

        handler = Handler()
        try {
            // On devices that AppUtils.isSpecialOem reports, the first app task is kept out of the
            // recents list. Any failure here is only logged.
            if (AppUtils.isSpecialOem()) {
                val activityManager = getSystemService("activity") as ActivityManager?
                if (activityManager != null) {
                    val appTasks = activityManager.appTasks
                    if (appTasks != null && appTasks.size > 0) {
                        appTasks[0].setExcludeFromRecents(true)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setContentView(R.layout.activity_main)

        // The notification permission dialog shows only on API 33 and above, only when
        // POST_NOTIFICATIONS is not granted (0 is PERMISSION_GRANTED), and only while the
        // 'notify_perm' flag for this ChatPrefs.getHiNo account is true or unset.
        if (getSharedPreferences("rxs", MODE_PRIVATE).getBoolean(
                "notify_perm" + ChatPrefs.getHiNo(this), true
            ) && Build.VERSION.SDK_INT >= 33 &&
            androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0
        ) {
            app.chat.NotificationHelper.NotificationPermissionDialog().show(supportFragmentManager, "hint_notify_dlg")
        }

        // The install referrer is read until one read succeeds. 'hasInvokeApi' is written only
        // after response code 0 and a parse without exception, so any failed or refused attempt is
        // retried on a later launch.
        if (!getSharedPreferences("hIRA", MODE_PRIVATE).getBoolean("hasInvokeApi", false)) {
            val referrerClient = InstallReferrerClient.newBuilder(this).build()
            try {
                referrerClient.startConnection(object : InstallReferrerStateListener {
                    override fun onInstallReferrerServiceDisconnected() {}

                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        // 0 is InstallReferrerResponse.OK in the install-referrer library. Every
                        // other code only closes the connection and leaves the flag false.
                        if (responseCode == 0) {
                            val source: String?
                            try {
                                val response = referrerClient.installReferrer
                                val referrer = response.installReferrer
                                response.referrerClickTimestampSeconds
                                response.installBeginTimestampSeconds
                                response.googlePlayInstantParam
                                // parseReferrer decodes the query-style referrer. For example,
                                // 'utm_source=abc&utm_medium=cpc' gives source 'abc'.
                                val referrerMap = parseReferrer(referrer)
                                source = referrerMap["utm_source"]
                                val medium = referrerMap["utm_medium"]
                            } catch (e: RemoteException) {
                                e.printStackTrace()
                                referrerClient.endConnection()
                                return
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                                referrerClient.endConnection()
                                return
                            }
                            // A missing or empty utm_source leaves any stored 'referer' unchanged.
                            // onActivityResult dispatches the stored value after the first-time
                            // login returns OK.
                            if (source != null && source.length > 0) {
                                getSharedPreferences("rxs", MODE_PRIVATE).edit()
                                    .putString("referer", source).apply()
                            }
                            referrerClient.endConnection()
                            getSharedPreferences("hIRA", MODE_PRIVATE).edit()
                                .putBoolean("hasInvokeApi", true).apply()
                        } else {
                            referrerClient.endConnection()
                        }
                    }
                })
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
        mainLayout = findViewById<RelativeLayout>(R.id.main_rl)
        networkReceiver = NetWorkReceiver(mainLayout)
        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkReceiver, filter)

        accountDeleteReceiver = AccountDeleteReceiver(this)
        val accountDelFilter = IntentFilter("app.torvavik.emsg")
        // On API 33 and above the account-delete receiver is registered RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps do not reach it. Older versions use the two-argument
        // overload, which has no export flag.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(accountDeleteReceiver, accountDelFilter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(accountDeleteReceiver, accountDelFilter)

        // Cleared on every create. chatReceiver and onPendingLikes can only find users cached
        // after this point.
        TrackingInstant.groupCache.clear()
        AppUtils.updateStatusBarForTheme(this)

        // Runs before the "app.torvavik.dt10" check, so the share screen opens even when this
        // activity finishes at once.
        if (intent.getBooleanExtra("isSharePic", false)) {
            startActivity(Intent(this, ShareFriendsActivity::class.java))
        }
        permissionHelper = PermissionHelper(this)
        // An intent carrying 'app.torvavik.dt10' only closes this activity. Nothing below runs,
        // including the card stack setup and intent handling.
        if (intent != null && intent.getBooleanExtra("app.torvavik.dt10", false)) {
            finish()
            return
        }

        app.ads.RewardedAdManager.showAdOnStart(this)
        // handleIntent runs before the card stack exists, so a chat or match intent opens its
        // screen during creation regardless of deck state.
        handleIntent(intent)

        cardStackView = findViewById(R.id.card_stack_view)
        // This activity is passed as the CardStackListener, so swipes, drags, cancels and rewinds
        // arrive at the overrides below.
        cardLayoutManager = CardStackLayoutManager(this, this)
        cardLayoutManager!!.setStackFrom(StackFrom.None)
        // Three cards are visible, each lower card offset by 8 and scaled by 0.95. A drag ratio
        // past 0.3 commits a swipe (animateSwipe restores this value), and a card tilts at most 20
        // degrees.
        cardLayoutManager!!.setVisibleCount(3)
        cardLayoutManager!!.setTranslationInterval(8f)
        cardLayoutManager!!.setScaleInterval(0.95f)
        cardLayoutManager!!.setSwipeThreshold(0.3f)
        cardLayoutManager!!.setMaxDegree(20f)
        cardLayoutManager!!.setCanScrollHorizontal(true)
        cardLayoutManager!!.setCanScrollVertical(true)
        // The overlay uses FastStartInterpolator, so it reaches full strength early in the drag,
        // at a ratio of 0.2.
        cardLayoutManager!!.setOverlayInterpolator(FastStartInterpolator())
        cardStackView!!.layoutManager = cardLayoutManager
        cardStackView!!.addOnScrollListener(SwipeStateListener(this))

        // When ChatPrefs.isLanUnset returns false, login starts right here and needsAutoLoad is
        // cleared, so onResumeFragments will not also open FirstTimeLoginActivity.
        if (!ChatPrefs.isLanUnset(this)) {
            needsAutoLoad = false
            showLoading(getString(R.string.hint_loading_people_nearby), true)
            UserProfileLoader.getInstance()
            val callback = LaunchCountCallback(this)
            val genderPref: Int = getSharedPreferences("rxs", MODE_PRIVATE).getInt("rLaN", 0)
            val lang = ChatPrefs.getFwValue(this)
            val country = ChatPrefs.getFuValue(this)
            val token = ChatSyncer.getDeviceId(this)
            try {
                // Must stay in step with the identical call in onNetworkRetry. A thrown exception is
                // only logged, and the loading view stays up.
                SessionManager.getInstance(this).performLogin(
                    genderPref, lang, country, true, callback, token, null, null, 0, null,
                    null, null, null, null, null, 0L
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        findViewById<View>(R.id.message).setOnClickListener(DispatchClickListener(this, 11))

        val btnMsgHint = findViewById<ImageView>(R.id.message_hint)
        // ViewModelProvider keeps the same UnreadCountViewModel across configuration changes, so
        // the badge keeps its source cursors instead of requerying them on each rotation.
        ViewModelProvider(this).get(UnreadCountViewModel::class.java)
            .getUnreadCount()
            .observe(this, ActivityLiveDataObserver(this, btnMsgHint, 0))
    }

    /**
     * Records the intent's data as deepLink and hands invite links to InviteHelper. For the
     * 'ya.aim' and 'ya.match' actions it opens one chat or match screen from the first category
     * that splits into exactly four parts. Any exception, such as a non-numeric level or time, is
     * logged and the rest of the intent is ignored.
     */
    private fun handleIntent(intent: Intent?) {
        try {
            if (intent == null) {
                deepLink = null
                return
            }
            val data = intent.data
            if (data != null && data.toString().length > 0) {
                deepLink = data.toString()
            } else {
                deepLink = null
            }
            val link = deepLink
            if (link != null &&
                (link.startsWith("http://invite.example/f") || link.startsWith(
                    "https://invite.example/f"
                ))
            ) {
                // An invite link with no '=' has no query to read. The return also skips the
                // extras and the action handling below.
                if (link.indexOf("=") == -1) {
                    return
                }
                val tokens = Uri.parse(link)
                // Clearing the data means a later handleIntent on this same intent object no
                // longer sees the invite link.
                intent.data = null
                val uid = tokens.getQueryParameter("i")
                if (uid != null && uid.length > 0) {
                    InviteHelper.handleInvite(this, uid)
                }
            }
            if (intent.hasExtra("app.torvavik.dt5")) {
                intent.getStringExtra("app.torvavik.dt5")
                intent.removeExtra("app.torvavik.dt5")
                intent.getStringExtra("app.torvavik.dt6")
            }
            val action = intent.action ?: return
            if (action == "ya.aim") {
                for (cat in intent.categories) {
                    // A chat category reads 'id_%_source_%_level_%_time'. Trailing empty parts are
                    // dropped first, so 'u1_%_s_%_2_%_555_%_' still splits into four parts: id
                    // 'u1', level 2, time 555. Categories with any other part count are skipped.
                    val array = cat.split("_%_").dropLastWhile { it.isEmpty() }
                    if (array.size != 4) {
                        continue
                    }
                    val chatId = array[0]
                    val pSource = array[1]
                    val chatLevel = array[2].toInt()
                    val time = array[3].toLong()
                    if (chatId == lastLink && lastTime == time) {
                        return
                    }
                    lastLink = chatId
                    lastTime = time
                    var item = TrackingInstant.getBuddy(this, chatId)
                    if (item == null) {
                        // the official account may not be cached yet
                        item = if ("10003" == chatId) {
                            // '10003' is compared as written. For that id only, the message-center
                            // item from AppUtils stands in when no buddy is cached.
                            AppUtils.getMessageCenterItem(this)
                        } else {
                            ChatUser(chatLevel, chatId, pSource)
                        }
                    }
                    val id = item!!.id
                    if (!TextUtils.isEmpty(id)) {
                        // An id that AppUtils.isValidEmail accepts, or an item whose isOfficial()
                        // is true, opens ChatOfficialActivity. Every other id opens ChatActivity.
                        // An empty id opens nothing, but the loop still returns.
                        val isOfficial = AppUtils.isValidEmail(id)
                        val target: Class<*> = if (!isOfficial && !item.isOfficial())
                            ChatActivity::class.java
                        else ChatOfficialActivity::class.java
                        val chatIntent = Intent(this, target)
                        chatIntent.putExtra("app.torvavik.dt", id)
                        // onActivityResult below has no branch for 1520, so that result goes to
                        // permissionHelper and then to super.
                        startActivityForResult(chatIntent, 1520)
                        ActivityNavigator.afterStart(this)
                    }
                    // Only the first four-part category is acted on. The rest are never read.
                    return
                }
            } else if (action == "ya.match") {
                // A match category reads 'id_%_time_%_name_%_photo'. If
                // UserProfileLoader.queryProfile cannot find the id, handling stops without trying
                // later categories.
                for (cat in intent.categories) {
                    val array = cat.split("_%_").dropLastWhile { it.isEmpty() }
                    if (array.size != 4) {
                        continue
                    }
                    val matchId = array[0]
                    if (UserProfileLoader.queryProfile(this, matchId) == null) {
                        return
                    }
                    val time = array[1].toLong()
                    val name = array[2]
                    val photo = array[3]
                    if (matchId == lastLink && lastTime == time) {
                        return
                    }
                    lastLink = matchId
                    lastTime = time
                    showMatch(this, matchId, photo, time, name)
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs intent handling for an intent delivered to this running instance. setIntent is not
     * called, so getIntent still returns the launching intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.toString()
        handleIntent(intent)
    }

    /**
     * Runs on every resume. If the 'account_deleted' flag is set, it wipes local session state and
     * restarts this activity in a fresh task. Otherwise it listens for match broadcasts while
     * resumed and may open first-time login.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        val prefs = getSharedPreferences("rxs", MODE_PRIVATE)

        if (prefs.getBoolean("account_deleted", false)) {
            // The wipe runs in this order: notifications, saved session, inflater cache, device id
            // and request token, then SessionManager logout, then the local item store and stored
            // credentials, and finally the restart.
            NotificationHelper.cancelAll(this)
            ChatPrefs.clearSession(this)

            ViewInflater.clear()
            ChatSyncer.save(this, "")
            BaseRequest.sessionToken = null
            // Logout is attempted only when a UserProfileLoader instance exists. If logout throws,
            // it is logged and the wipe goes on.
            if (UserProfileLoader.getInstance() != null) {
                try {
                    SessionManager.getInstance(this).logout()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ChatStore.deleteAllItems(contentResolver)

            try {
                // Runnable::run as the executor runs the callback directly on whichever thread
                // delivers it. VoidResultCallback ignores both outcomes, so the restart below does
                // not wait for the clear to finish.
                androidx.credentials.CredentialManager.create(this).clearCredentialStateAsync(
                    androidx.credentials.ClearCredentialStateRequest(),
                    CancellationSignal(), Runnable::run, VoidResultCallback()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val mainIntent = Intent(this, MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK discards the current task, this instance included,
            // so the restart begins from a fresh MainActivity with nothing behind it.
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(mainIntent)
        } else {
            // debugMode is true only between this point and onPause.
            TrackingInstant.debugMode = true
            val filter = IntentFilter("ya.nlks")
            LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, filter)

            com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, 12451000)
            // Any pending deep link is passed to the login screen under "app.torvavik.dt". The
            // result comes back as request 995.
            if (needsAutoLoad && ChatPrefs.isLanUnset(this)) {
                val loginIntent = Intent(this, FirstTimeLoginActivity::class.java)
                val link = deepLink
                if (link != null) {
                    loginIntent.putExtra("app.torvavik.dt", link)
                }
                startActivityForResult(loginIntent, 995)
            }
        }
    }

    /**
     * Stops match broadcasts and sends any open batch, so swipes are not left unsent when the
     * screen leaves the foreground. The batch is dropped after sending, but swipeCount is not
     * reset here; only onCardSwiped resets it.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver)
        TrackingInstant.debugMode = false
        val pending = pendingCards
        if (pending != null && pending.size > 0) {
            LikeRequest.sendLike(this, pendingCards, MainAlertCallback(this, 1))
            pendingCards = null
        }
    }

    /**
     * Pairs with the two registrations in onCreate, which both happen before any early finish, so
     * each receiver is registered whenever this runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(networkReceiver)
        unregisterReceiver(accountDeleteReceiver)
    }

    /**
     * If the helper's ready-state LiveData already holds a value, a reward-ad dialog is offered.
     * Otherwise the billing screen opens with 't' set to 1, the same extra that rewind sends.
     */
    private fun showPromo() {
        if ((application as Tracking).getHelper().observeReadyState().value != null) {
            RewardAdDialog.show(
                this, getString(R.string.get_likes_ads),
                app.callbacks.MainActivityListener(this, 0)
            )
        } else {
            val intent = Intent(this, BillingNewActivity::class.java)
            intent.putExtra("t", 1)
            startActivity(intent)
        }
    }

    /**
     * Turns the loading area into the empty-deck view. If the loader reports more pages, the
     * search animation keeps running and the next result goes to onMoreCards. Otherwise a refresh
     * button and a hint appear and the card stack is hidden.
     */
    private fun showNoUsers() {
        val loadingView = findViewById<View>(R.id.loading_view)
        loadingView.visibility = View.VISIBLE
        val animView = findViewById<FindCardAnimView>(R.id.findcard_view)
        val loader = ActionListener.getInstance()
        if (loader.hasMore()) {
            animView.visibility = View.VISIBLE
            animView.setAnimator(FindCardAnimView.LoadingAnimFindCard(this))
            // The result is moved onto the UI thread before onMoreCards touches any views.
            loader.waitForMore { list -> runOnUiThread { onMoreCards(this, loadingView, list) } }
        } else {
            val loadingHint = findViewById<TextView>(R.id.loading_hint)
            val refreshBtn = findViewById<Button>(R.id.refresh_btn)
            animView.visibility = View.GONE
            refreshBtn.setOnClickListener(
                ActionClickListener2(this, loader, refreshBtn, loadingHint, animView, loadingView)
            )
            loadingHint.setText(R.string.no_user_nearby)
            loadingHint.visibility = View.VISIBLE
            refreshBtn.visibility = View.VISIBLE
            cardStackView!!.visibility = View.GONE
        }
    }

    /**
     * @param msg  the message to be displayed.
     * @param show true if the loading animation should be displayed.
     */
    private fun showLoading(msg: String?, show: Boolean) {
        val loadingHint = findViewById<TextView>(R.id.loading_hint)
        val animView = findViewById<FindCardAnimView>(R.id.findcard_view)
        // Hiding also hides loading_view, the container that showNoUsers makes visible for the
        // empty deck, so a hide after showNoUsers removes the empty-deck view as well.
        if (show) {
            animView.visibility = View.VISIBLE
            animView.setAnimator(FindCardAnimView.LoadingAnimFindCard(this))
            loadingHint.visibility = View.VISIBLE
            loadingHint.text = msg
            findViewById<View>(R.id.loading_view).visibility = View.VISIBLE
        } else {
            animView.visibility = View.GONE
            loadingHint.visibility = View.GONE
            findViewById<View>(R.id.loading_view).visibility = View.GONE
        }
    }

    /**
     * The helper gets the first chance at the result. Only results it does not claim reach the
     * framework.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        val helper = permissionHelper
        if (helper != null && helper.handlePermissionsResult(requestCode, permissions, grantResults)) {
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * When coarse location is already granted (0 is PERMISSION_GRANTED), r.onDismiss(null) runs at
     * once and no dialog appears. Otherwise a notice that cannot be cancelled shows, and its OK
     * action gets an ActionClickListener holding r and the shown dialog.
     */
    private fun requestLocationPermission(r: DialogInterface.OnDismissListener) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(
                this, "android.permission.ACCESS_COARSE_LOCATION"
            ) == 0
        ) {
            r.onDismiss(null)
            return
        }
        val dlg = CustomAlertBuilderNew(this, 0)
            .setBanner(
                R.drawable.alert_dialog_banner_bkg, R
                    .drawable.alert_dialog_banner_img
            )
            .setTopIcon(R.drawable.img_rise_big)
        val ad = dlg.setMessage(R.string.NSLocationWhenInUseUsageDescription)
            .setCancelable(false).setTitle(R.string.notice).show()
        dlg.setOnActionListener(R.string.ok, ActionClickListener(r, 3, ad))
    }

    /**
     * Asks for location first. Then, only when ChatStore.retryCount is 0 and the 'launch' count in
     * 'rxp' is at least 3, it waits for the helper's ready state to offer free super likes through
     * a reward ad.
     */
    fun onLaunchReady() {
        requestLocationPermission(DismissListener(this, 0))
        if (ChatStore.retryCount == 0) {
            if (getSharedPreferences("rxp", MODE_PRIVATE).getInt("launch", 0) >= 3) {
                (application as Tracking).getHelper().observeReadyState()
                    .observe(this, object : Observer<Any?> {
                        override fun onChanged(o: Any?) {
                            if (o != null) {
                                val activity = this@MainActivity
                                RewardAdDialog.show(
                                    activity, activity.getString(R.string.get_free_super_likes_ads),
                                    MainLocationCallback(activity, 2)
                                )
                                (activity.application as Tracking).getHelper().observeReadyState().removeObserver(this)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Swipes the top card left with a 400 ms overshoot animation, but only when that card's uid
     * equals url. A different top card does nothing, and an empty deck or missing adapter throws,
     * which is caught and logged. The swipe setting stays on the layout manager for later
     * programmatic swipes.
     */
    fun parseDismiss(url: String) {
        val direction: Direction = Direction.Left
        try {
            val adapter = cardAdapter
            val top = cardLayoutManager!!.getTopPosition()
            if (adapter!!.cards[top].uid == url) {
                val builder = SwipeAnimationSetting.Builder()
                builder.setDirection(direction)
                builder.setDuration(400)
                builder.setInterpolator(OvershootInterpolator())
                val like: SwipeAnimationSetting = builder.build()
                cardLayoutManager!!.setSwipeAnimationSetting(like)
                cardStackView!!.swipe()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCardCanceled() {}

    /**
     * The card for this direction is the one at getTopPosition() - 1. When getTopPosition() equals the deck size no cards
     * are left, and the no-users view is shown before the swipe is recorded.
     */
    override fun onCardSwiped(direction: Direction) {
        if (cardLayoutManager!!.getTopPosition() == cardAdapter!!.cards.size) {
            showNoUsers()
        }

        swipeHistory.push(direction)
        while (swipeHistory.size > 1) {
            swipeHistory.removeLast()
        }
        val card: CardItem
        val isSuperLiked: Boolean
        try {
            if (pendingCards == null) {
                pendingCards = ArrayList(4)
            }
            card = cardAdapter!!.cards[cardLayoutManager!!.getTopPosition() - 1]
            isSuperLiked = card.superLike
        } catch (ex: Exception) {
            ex.printStackTrace()
            return
        }
        val imgs = card.photos
        try {
            if (isSuperLiked) {
                // For a card marked superLike, a RunnableDispatcher is queued on
                // SessionManager.executor for any swipe direction, including left.
                SessionManager.executor.execute(RunnableDispatcher(this, 11, card))
            }
            val id = card.uid
            val size = imgs.size
            val index = card.photoIndex
            // d is the photo the user was looking at. For example, 3 photos with photoIndex 1 give
            // photos[1], while an index outside the list gives ''.
            val d = if (size > index && index >= 0) imgs[index] else ""

            // A top swipe is sent at once as a super like and never enters the batch. It still
            // goes through the submit check below, which can flush the left and right swipes
            // already batched.
            if (direction == Direction.Top) {
                SuperLikeRequest.superLike(this, id, app.callbacks.MainActivityListener(this, 3))
            } else if (direction == Direction.Left) {
                pendingCards!!.add(LikeItem(id, LikeRequest.prefixIfPresent(d, false)))
            } else if (direction == Direction.Right) {
                // All three conditions must hold: ChatStore.elapsedSinceStart() is not past
                // ChatStore.lastActive, ChatStore.pageSize is 0 or less, and
                // ChatStore.isSilenced() is false.
                if (ChatStore.elapsedSinceStart() <= ChatStore.lastActive && ChatStore.pageSize <= 0 && !ChatStore.isSilenced()) {
                    // undo the swipe when the daily limit has been reached
                    animateSwipe(swipeHistory.pop(), true)
                    showPromo()
                    AppUtils.showShortToastRes(this, R.string.error_daily_limit_reached)
                    return
                }
                // Counts only right swipes that passed the limit check, which is what the pageSize
                // comparison below measures.
                swipeCount += 1
                pendingCards!!.add(LikeItem(id, LikeRequest.prefixIfPresent(d, true)))
            }
            // The batch is submitted when it reaches 3 entries, or on a right swipe of a card that
            // likedMe. Otherwise VIPs keep batching, while non-VIPs also submit once swipeCount
            // equals a non-zero ChatStore.pageSize. For example, two left swipes wait, and the third
            // submits all three.
            if (pendingCards!!.size < 3 &&
                (!card.superLike || direction != Direction.Right)
            ) {
                if (ChatStore.isSilenced()) {
                    return
                }
                if (swipeCount != ChatStore.pageSize || swipeCount == 0) {
                    return
                }
            }
            // Only this send resets both the batch and swipeCount.
            LikeRequest.sendLike(this, pendingCards, MainAlertCallback(this, 1))
            pendingCards = null
            swipeCount = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A top drag arms the super-like while ChatStore.retryCount is 0. With retryCount above 0, the
     * manager is opened to Direction.FREEDOM and topArmed is cleared. Any other drag direction
     * clears topArmed and limits the manager to Direction.HORIZONTAL.
     */
    override fun onCardDragging(dir: Direction, ratio: Float) {
        if (dir == Direction.Top) {
            if (ChatStore.retryCount > 0) {
                cardLayoutManager!!.setDirections(Direction.FREEDOM)
                topArmed = false
            } else {
                topArmed = true
            }
        } else {
            topArmed = false
            cardLayoutManager!!.setDirections(Direction.HORIZONTAL)
        }
    }

    override fun onCardRewound() {}

    /**
     * 995 is the FirstTimeLoginActivity result requested in onResumeFragments, and 201 rebuilds
     * the deck when the filter changed. Any other code is offered to permissionHelper before
     * super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 995) {
            // Result code 1 also finishes this activity. Any other non-OK result leaves
            // needsAutoLoad true, so the next resume opens the login screen again.
            if (resultCode != Activity.RESULT_OK) {
                if (resultCode == 1) {
                    needsAutoLoad = false
                    finish()
                }
                return
            }
            // Location is requested only when TrackingInstant.isLoggedIn() is true. A stored
            // non-empty 'referer' is handed to a DispatchRunnable on ChatStore.executor after
            // every OK result.
            if (TrackingInstant.isLoggedIn()) {
                requestLocationPermission(DismissListener(this, 1))
            }
            val referer = getSharedPreferences("rxs", MODE_PRIVATE).getString("referer", "")
            if (referer != null && referer.length > 0) {
                ChatStore.executor.execute(app.dispatch.DispatchRunnable(this, 4, referer))
            }
            needsAutoLoad = false
            if (data != null && data.hasExtra("app.torvavik.dt")) {
                data.hasExtra("app.torvavik.dt2")
            }
            return
        }
        // For 201, the deck is rebuilt only when the loader's filter differs from
        // ActionListener.nearbyFilter. History and queued deck updates are cleared first, so a
        // rewind or queued merge cannot hit the old deck.
        if (requestCode == 201) {
            val nearbyPeopleLoader = ActionListener.getInstance()
            if (nearbyPeopleLoader != null &&
                nearbyPeopleLoader.getFilter() != ActionListener.nearbyFilter
            ) {
                swipeHistory.clear()
                cardAdapter!!.clearPending()
                showLoading(getString(R.string.checkout_people_nearby), true)
                nearbyPeopleLoader.reload(
                    this,
                    ActionListener.nearbyFilter,
                    app.callbacks.MainActivityListener(this, 1), handler
                )
            }
            return
        }
        val helper = permissionHelper
        if (helper != null && helper.handleActivityResult(requestCode)) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * With auto, the revert is posted 200 ms later. Without it, the card before getTopPosition() is brought
     * back with the swipe threshold set to 1f, then it goes back to the 0.3f set in onCreate and the swipeable method to
     * AutomaticAndManual.
     */
    private fun animateSwipe(dir: Direction, auto: Boolean) {
        if (auto) {
            // SwipeableMethod.Automatic turns off finger swipes. This branch never turns them back
            // on itself.
            cardLayoutManager!!.setSwipeableMethod(
                SwipeableMethod.Automatic
            )
            Handler().postDelayed(androidx.core.content.res.h_2(this, 13, dir), 200L)
        } else {
            val builder = RewindAnimationSetting.Builder()
            builder.setDirection(dir)
            builder.setDuration(Duration.Normal.duration)
            builder.setInterpolator(OvershootInterpolator())
            val setting = builder.build()
            cardLayoutManager!!.setSwipeThreshold(1f)
            cardLayoutManager!!.setRewindAnimationSetting(setting)
            // Scrolling back to getTopPosition() - 1 brings back the last swiped card, using the
            // rewind setting set just above.
            cardStackView!!.smoothScrollToPosition(cardLayoutManager!!.getTopPosition() - 1)
            cardLayoutManager!!.setSwipeThreshold(0.3f)
            cardLayoutManager!!.setSwipeableMethod(
                SwipeableMethod.AutomaticAndManual
            )
        }
    }

    /**
     * cards must be non-empty because cards[0] is read at once. Every caller in this file returns
     * earlier for an empty list (an empty list passes their all-contained check and goes to
     * showNoUsers). MainListCallback fires through CountdownCallback only after every preload has
     * reported.
     */
    private fun onDeckUpdated(adapter: CardAdapter, cards: List<CardItem>) {
        // preload the second card's photos too when both are shown at once
        val withSecond = ChatPrefs.isFirstUse(this) && cards.size > 1
        val urls0 = cards[0].photos
        val count0 = urls0?.size ?: 0
        // A card with several photos loads each thumbnail plus its large first photo, so it counts
        // count + 1. A single photo counts 1. For example, 3 and 1 photos with withSecond give 4 +
        // 1 = 5 loads.
        var total = if (count0 > 1) count0 + 1 else count0
        val count1: Int
        if (withSecond) {
            val urls1 = cards[1].photos
            count1 = urls1?.size ?: 0
            total += if (count1 > 1) count1 + 1 else count1
        } else {
            count1 = 0
        }
        val cb = CountdownCallback(total, MainListCallback(this, adapter, cards, withSecond))
        // With no photos at all, a single onPartDone takes remaining from 0 to -1 and fires code 0
        // at once.
        if (total == 0) {
            cb.onPartDone(cards)
            return
        }
        if (count0 > 0) {
            loadPhoto(this, ChatMessageUtils.toLargeName(cards[0].photos[0]), MainListResultCallback(withSecond, cb, cards, 0))
            if (count0 > 1) {
                for (u in cards[0].photos) {
                    loadPhoto(this, ChatMessageUtils.buildFilterUrl(u), MainResultCallback(u, withSecond, cb, cards, 0))
                }
            }
        }
        if (count1 > 0) {
            loadPhoto(this, ChatMessageUtils.toLargeName(cards[1].photos[0]), PhotoUrlCallback(withSecond, cb, cards, 0))
            if (count1 > 1) {
                for (u in cards[1].photos) {
                    loadPhoto(this, ChatMessageUtils.buildFilterUrl(u), ListResultCallback(u, withSecond, cb, cards, 0))
                }
            }
        }
    }

    /**
     * Merges the chats and requests LiveData into a single count. onMessagesCursor and
     * onRequestsCursor each add the row count of the new cursor to that of the other source's
     * current cursor. onCleared detaches both sources and closes whichever cursors are still open.
     */
    class UnreadCountViewModel(application: Application) : AndroidViewModel(application) {
        private val chats: MessageActivity.ChatsLiveData = MessageActivity.ChatsLiveData(application)
        private val requests: MessageActivity.RequestsLiveData = MessageActivity.RequestsLiveData(application)
        private val unreadCount: MediatorLiveData<Int> = MediatorLiveData()

        init {
            unreadCount.addSource(chats, ObserverDispatcher(this, 1))
            unreadCount.addSource(requests, LiveDataObserver(this, 0))
        }

        override fun onCleared() {
            unreadCount.removeSource(chats)
            unreadCount.removeSource(requests)

            // Cursors still open when the model is cleared are closed here. A null or already
            // closed cursor is skipped.
            val messagesCursor = chats.value as Cursor?
            if (messagesCursor != null && !messagesCursor.isClosed) {
                messagesCursor.close()
            }
            val requestsCursor = requests.value as Cursor?
            if (requestsCursor != null && !requestsCursor.isClosed) {
                requestsCursor.close()
            }
        }

        fun getUnreadCount(): LiveData<Int> {
            return unreadCount
        }

        companion object {
            @JvmStatic
            fun onMessagesCursor(model: UnreadCountViewModel, cursor: Cursor?) {
                // For example, 3 rows in the new chats cursor and 2 in the current requests cursor
                // give 5. A null or closed cursor counts as 0.
                val messagesCount = countCursor(cursor) + countCursor(model.requests.value as Cursor?)
                model.unreadCount.value = messagesCount
            }

            @JvmStatic
            fun onRequestsCursor(model: UnreadCountViewModel, cursor: Cursor?) {
                val requestsCount = countCursor(cursor) + countCursor(model.chats.value as Cursor?)
                model.unreadCount.value = requestsCount
            }

            private fun countCursor(cursor: Cursor?): Int {
                return if (cursor != null && !cursor.isClosed) cursor.count else 0
            }
        }
    }

    /**
     * Deck adapter. cards is the list the layout manager's positions index into, and it is
     * replaced only by scrollCallback, which diffs each change first. Binding the last card loads
     * the next page, and the first bind of position 0 consumes the pending auto-swipe callback.
     */
    class CardAdapter(
        internal val activity: MainActivity, private val layoutManager: CardStackLayoutManager,
        private val cardListener: CardEventListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var loadMoreListener: LoadMoreListener? = null
        /**
         * Written only by CardListUpdater. Everything else reads it by position, for example
         * getTopPosition() - 1 in onCardSwiped.
         */
        val cards: ArrayList<CardItem> = ArrayList(100)
        /**
         * Set by onPhotosPreloaded when autoSwipe is on. It is consumed and cleared by the first
         * bind of position 0 after that.
         */
        private var firstBindCallback: MainListLoadListener? = null
        private val inflater: LayoutInflater = LayoutInflater.from(activity)
        private val scrollCallback: CardListUpdater

        init {
            AppUtils.getScreenWidth(activity)
            // Stable ids are the hash of uid, the same key CardDiffCallback uses to match items.
            setHasStableIds(true)
            scrollCallback = CardListUpdater(this)
        }

        fun addCard(manager: CardStackLayoutManager, card: CardItem) {
            scrollCallback.insertCardAt(manager, card)
        }

        fun clearPending() {
            scrollCallback.clearCards()
        }

        fun setCardListener(listener: LoadMoreListener?) {
            loadMoreListener = listener
        }

        fun setScrollDoneCallback(doAutoSwipe: MainListLoadListener?) {
            firstBindCallback = doAutoSwipe
        }

        /**
         * When frontShowing is true, onBindViewHolder has put the photo in photoBack. So
         * photoFront fades in with the new large photo, photoBack fades out, and the flag turns
         * false; when it is false, the roles reverse. Returns false and changes nothing when index
         * is already shown.
         */
        fun switchPhoto(holder: CardViewHolder, position: Int, index: Int): Boolean {
            val card = cards[position]
            if (index == card.photoIndex) {
                return false
            }
            var hidden: ImageView = holder.photoFront
            var shown: ImageView = holder.photoBack
            if (holder.frontShowing) {
                holder.frontShowing = false
                val swap = shown
                shown = hidden
                hidden = swap
            } else {
                holder.frontShowing = true
            }
            fadeImage(hidden, false, null)
            fadeImage(shown, true, ChatMessageUtils.toLargeName(card.photos[index]))
            card.photoIndex = index
            return true
        }

        fun setCards(cards: List<CardItem>?) {
            scrollCallback.updateCards(cards)
        }

        override fun getItemCount(): Int {
            return cards.size
        }

        override fun getItemId(position: Int): Long {
            return cards[position].uid.hashCode().toLong()
        }

        /**
         * Gender 0 uses male assets, 1 female, and anything else the "any" icon on the male
         * background. The tag guide is considered only for the card at getTopPosition(), and only until the
         * guide is done.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val h = holder as CardViewHolder
            itemCount
            val card = cards[position]
            AppUtils.setVerifiedText(h.nameView, card.name, card.nameFlags)
            AppUtils.setDistanceText(SessionManager.location, card.location, h.distanceView, card.distanceMode)
            val context: MainActivity = activity
            val boy = context.resources.getDrawable(R.drawable.gendermale3x)
            val girl = context.resources.getDrawable(R.drawable.genderfemale3x)
            val any = context.resources.getDrawable(R.drawable.img_gender_any)
            val gap = AppUtils.dpToPx(context, 4)
            val ageView = h.ageView
            ageView.compoundDrawablePadding = gap
            val gender = card.gender
            if (gender == 0) {
                ageView.background = context.resources.getDrawable(R.drawable.gender_bkg_male)
                ageView.setCompoundDrawablesWithIntrinsicBounds(boy, null, null, null)
            } else if (gender == 1) {
                ageView.background = context.resources.getDrawable(R.drawable.gender_bkg_female)
                ageView.setCompoundDrawablesWithIntrinsicBounds(girl, null, null, null)
            } else {
                ageView.background = context.resources.getDrawable(R.drawable.gender_bkg_male)
                ageView.setCompoundDrawablesWithIntrinsicBounds(any, null, null, null)
            }
            val birthday = card.birthday
            ageView.text = "" + AppUtils.getAge(birthday)
            AppUtils.setZodiacView(context, birthday, h.astroView)
            // card.extra must be valid JSON, or JSONObject throws out of the bind. A missing 'hob'
            // field gives '' to parseGroups.
            val tags = UserProfileLoader.parseGroups(JSONObject(card.extra).optString("hob", ""))
            if (tags.size() == 0) {
                h.tagIcon.visibility = View.INVISIBLE
                h.setTags(null)
                if (!ChatPrefs.isFirstUse(context) && layoutManager.getTopPosition() == position) {
                    showTagsGuide(context, false)
                }
            } else {
                h.tagIcon.visibility = View.VISIBLE
                h.setTags(tags)
                if (!ChatPrefs.isFirstUse(context) && layoutManager.getTopPosition() == position) {
                    if (context.getSharedPreferences("iFT", MODE_PRIVATE).getBoolean("isFirstTags", true)) {
                        showTagsGuide(context, true)
                    } else {
                        showTagsGuide(context, false)
                    }
                }
            }
            // Every bind starts with the tag list hidden. A click on the thumbnail of the card's
            // last photo can open it again.
            h.tagList.visibility = View.GONE

            val photos = card.photos
            h.photoAdapter!!.setPhotos(card.photoIndex, photos)
            h.showSuperLike(gender, card.superLike)
            if (photos.size > 0) {
                var foreground: ImageView = h.photoFront
                var background: ImageView = h.photoBack
                // When frontShowing is true the photo goes into photoBack, the same arrangement
                // switchPhoto expects.
                if (h.frontShowing) {
                    val swap = background
                    background = foreground
                    foreground = swap
                }
                // Each bind builds a new LottieDrawable. Gender 0 gets the male loading animation
                // and every other value the female one.
                val lottieDrawable = LottieDrawable()
                val loadPb: ImageView = h.loadingView
                if (gender == 0) {
                    LottieCompositionFactory.fromRawRes(context, R.raw.loading_male)
                        .addListener(LottieMaleListener(lottieDrawable))
                    loadPb.setImageDrawable(lottieDrawable)
                } else {
                    LottieCompositionFactory.fromRawRes(context, R.raw.loading_female)
                        .addListener(LottieFemaleListener(lottieDrawable))
                    loadPb.setImageDrawable(lottieDrawable)
                }
                val img = ChatMessageUtils.toLargeName(photos[card.photoIndex])
                Glide.with(foreground)
                    .load(img)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(foreground)
                foreground.visibility = View.VISIBLE
                background.visibility = View.INVISIBLE
                // All of the card's large photos are preloaded into Glide, so switchPhoto can show
                // any of them without a fresh download.
                for (i in 0 until photos.size) {
                    val url: String = ChatMessageUtils.toLargeName(photos[i])
                    Glide.with(context)
                        .asDrawable()
                        .load(url)
                        .preload()
                }
            }
            if (position + 1 >= cards.size) {
                val listener = loadMoreListener
                if (listener != null) {
                    // the last card is bound, load the next page
                    val trigger = listener as MainActivityChoiceCallback
                    val callback = LoadMoreCallback(trigger.handler, 9)
                    val owner = trigger.activity
                    trigger.listener.load(owner, callback, owner.handler)
                }
            }
            if (position == 0) {
                val doAutoSwipe = firstBindCallback
                if (doAutoSwipe != null) {
                    resumeAutoSwipe(doAutoSwipe.activity, doAutoSwipe.listener, h.itemView)
                    firstBindCallback = null
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = inflater.inflate(R.layout.item_main_card, parent, false)
            val holder = CardViewHolder(view)
            // MainActivityListener carries this adapter and the holder. onPhotoClicked reads both
            // back from its handler and listener fields.
            val click = MainActivityListener(this, holder)
            val photoAdapter = PhotoAdapter(activity, click)
            holder.photoAdapter = photoAdapter
            holder.photoList.adapter = photoAdapter
            holder.setupTags(activity)
            holder.rewindButton.setOnClickListener(ActionClickListener(this, 4, holder))
            holder.itemView.findViewById<View>(R.id.bt_report)
                .setOnClickListener(ViewClickDispatcher(this, 6, holder))
            holder.itemView.setOnClickListener(NoOpClickListener())
            return holder
        }

        interface CardEventListener

        interface LoadMoreListener

        companion object {
            @JvmStatic
            fun showReportDialog(adapter: CardAdapter, holder: CardViewHolder) {
                val position = holder.bindingAdapterPosition
                val item = adapter.cards[position]
                // The cast holds because onLocationReady always builds the adapter with a
                // MainActivityCallback, which also supplies the activity for the dialog.
                val listener = adapter.cardListener as MainActivityCallback
                val callback = LikeCallback(listener, 3)
                BlockReportDialog(listener.activity, item.uid, item.name, callback).show()
            }

            /**
             * Needs at least one recorded swipe and getTopPosition() != 0. Non-VIPs are sent to billing. VIPs
             * rewind only while getCardStackState().status is Idle, so a card still moving cannot be rewound.
             */
            @JvmStatic
            fun rewind(adapter: CardAdapter, holder: CardViewHolder) {
                holder.bindingAdapterPosition
                val activity = (adapter.cardListener as MainActivityCallback).activity
                if (activity.swipeHistory.size != 0 && activity.cardLayoutManager!!.getTopPosition() != 0) {
                    if (!ChatStore.isSilenced()) {
                        val intent = Intent(activity, BillingNewActivity::class.java)
                        intent.putExtra("t", 1)
                        activity.startActivity(intent)
                    } else if (activity.cardLayoutManager!!.getCardStackState().status == CardStackState.Status.Idle) {
                        // The batch entry added last is removed along with the popped left or
                        // right direction, so a rewound swipe is not sent. A top swipe was already
                        // sent in onCardSwiped and is not undone here.
                        val direction = activity.swipeHistory.pop()
                        val pending = activity.pendingCards
                        if ((direction == Direction.Left || direction == Direction.Right) &&
                            pending != null && !pending.isEmpty()
                        ) {
                            pending.removeAt(pending.size - 1)
                        }
                        activity.animateSwipe(direction, false)
                    }
                } else {
                    AppUtils.makeToast(activity, activity.resources.getText(R.string.cannot_rewind).toString(), 0).show()
                }
            }

            /**
             * Both fades take 500 ms and keep their end alpha (fillAfter). A fade-out hides the
             * view and clears its drawable when it ends, so the view holds no old photo when it is
             * faded in next.
             */
            private fun fadeImage(image: ImageView, show: Boolean, url: String?) {
                if (show) {
                    image.visibility = View.VISIBLE
                    val animation = AlphaAnimation(0.0f, 1.0f)
                    animation.duration = 500L
                    animation.fillAfter = true
                    Glide.with(image).load(url).into(image)
                    image.startAnimation(animation)
                } else {
                    val animation = AlphaAnimation(1.0f, 0.0f)
                    animation.duration = 500L
                    animation.fillAfter = true
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(anim: Animation) {
                            image.visibility = View.INVISIBLE
                            image.setImageDrawable(null)
                        }

                        override fun onAnimationRepeat(anim: Animation) {}

                        override fun onAnimationStart(anim: Animation) {}
                    })
                    image.startAnimation(animation)
                }
            }
        }
    }

    /**
     * Runs five times faster than the input below 0.6 and returns 1 from 0.6 on. For example, 0.1
     * gives 0.5 and 0.2 gives 1.0. startFadeLoop uses it too, so each pulse reaches full alpha
     * early in its cycle.
     */
    private class FastStartInterpolator : Interpolator {
        override fun getInterpolation(value: Float): Float {
            return if (value > 0.0f && value < 0.6) value * 5.0f else 1.0f
        }
    }

    /**
     * Supplies CursorViewModel with a PendingLikesLoader. onLocationReady observes the resulting
     * likesRepository.
     */
    class NearbyViewModel(application: Application) : CursorViewModel(application) {
        override fun createLiveData(application: Application): CursorLiveData = PendingLikesLoader(application)

        val likesRepository: CursorLiveData
            get() = liveData
    }

    /**
     * Fires its callback only once: code 195 from finishWithResult, or code 0 once remaining
     * reaches 0, whichever comes first. Later calls are ignored. The loads report from Glide's
     * threads, which may finish together.
     */
    internal class CountdownCallback(private var remaining: Int, private val callback: ResultCallback) {
        private var done = false

        @Synchronized
        fun finishWithResult(obj: Any?) {
            if (done) return
            done = true
            callback.onResult(195, obj)
        }

        @Synchronized
        fun onPartDone(partResult: Any?) {
            if (done) return
            // With remaining 3, the third call takes it to 0 and fires. A starting value of 0
            // fires on the first call, because the check is <= 0.
            if (--remaining <= 0) {
                done = true
                callback.onResult(0, partResult)
            }
        }
    }

    /**
     * Applies deck changes one at a time. busy is set while a setCards merge is computed on
     * SessionManager.executor, and calls made meanwhile are queued. The diff is applied on handler,
     * which uses the looper of the thread that built this object.
     */
    internal class CardListUpdater(private val adapter: CardAdapter) {
        private var busy = false
        /**
         * Each applyDiff runs only one queued call, which may start a new merge and set busy
         * again. The remaining calls wait for that merge to finish.
         */
        private val pending: LinkedList<Runnable> = LinkedList()
        private val handler: Handler = Handler()

        fun updateCards(cards: List<CardItem>?) {
            if (cards == null) return
            if (busy) {
                pending.add(DispatchRunnable2(this, 1, cards))
            } else {
                busy = true
                // Reading the adapter's live list from the executor is safe because only applyDiff
                // and the idle branch of clearCards write it, and neither can run while busy is
                // set.
                val currentList = adapter.cards
                SessionManager.executor.execute { mergeAndPost(currentList, cards) }
            }
        }

        fun insertCardAt(manager: CardStackLayoutManager, card: CardItem) {
            if (busy) {
                pending.add(DispatchRunnable(this, card, manager, 1))
            } else {
                busy = true
                val currentList = adapter.cards
                SessionManager.executor.execute { insertTopCard(currentList, card, manager) }
            }
        }

        /**
         * While a merge is running, the queue is replaced by a single ResetStatusRunnable, so
         * queued updates are dropped. When idle, the adapter is told of the removals and cards is
         * emptied on the calling thread right away.
         */
        fun clearCards() {
            if (busy) {
                pending.clear()
                pending.add(ResetStatusRunnable(this, 0))
            } else {
                val empty = ArrayList<CardItem>(0)
                DiffUtil.calculateDiff(CardDiffCallback(empty, adapter.cards)).dispatchUpdatesTo(adapter)
                val currentCards = adapter.cards
                currentCards.clear()
                currentCards.addAll(empty)
            }
        }

        /**
         * Keeps the existing order and appends only cards not already present, as judged by
         * CardItem equality. For example, current [A, B] with incoming [B, C] gives [A, B, C]. The
         * diff is computed off the main thread and applied through handler.
         */
        private fun mergeAndPost(currentList: ArrayList<CardItem>, cards: List<CardItem>) {
            val merged: ArrayList<CardItem> = ArrayList(cards.size + currentList.size)
            merged.addAll(currentList)
            for (card in cards) {
                if (!merged.contains(card)) {
                    merged.add(card)
                }
            }
            val diff = DiffUtil.calculateDiff(CardDiffCallback(merged, currentList))
            handler.post { applyDiff(diff, merged) }
        }

        /**
         * A card already in the deck leaves the list unchanged, but the empty diff still goes
         * through applyDiff, so busy is cleared and the queue moves on.
         */
        private fun insertTopCard(currentList: ArrayList<CardItem>, card: CardItem, manager: CardStackLayoutManager) {
            val merged: ArrayList<CardItem> = ArrayList(currentList.size + 1)
            merged.addAll(currentList)
            if (!currentList.contains(card)) {
                // Puts the card two places after getTopPosition(), capped at the end. For example, getTopPosition() = 3
                // with 10 cards inserts at 5, while with 4 cards it appends at 4.
                merged.add(Math.min(currentList.size, manager.getTopPosition() + 2), card)
            }
            val diff = DiffUtil.calculateDiff(CardDiffCallback(merged, currentList))
            handler.post { applyDiff(diff, merged) }
        }

        /**
         * Runs on handler's thread. busy is cleared before the next queued call runs, so that call
         * takes the idle path and starts its own merge.
         */
        private fun applyDiff(diff: DiffUtil.DiffResult, merged: ArrayList<CardItem>) {
            diff.dispatchUpdatesTo(adapter)
            val target = adapter.cards
            target.clear()
            target.addAll(merged)
            busy = false
            if (!pending.isEmpty()) {
                pending.pop().run()
            }
        }

        /**
         * Takes the new list first. Items and contents both compare by uid only, so a card whose
         * other fields change is not rebound by the diff.
         */
        private class CardDiffCallback(private val newList: ArrayList<CardItem>, private val oldList: ArrayList<CardItem>?) :
            DiffUtil.Callback() {
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                return newList[newPosition].uid == oldList!![oldPosition].uid
            }

            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                return newList[newPosition].uid == oldList!![oldPosition].uid
            }

            override fun getNewListSize(): Int {
                return newList.size
            }

            override fun getOldListSize(): Int {
                return oldList?.size ?: 0
            }
        }
    }

    /**
     * Queries ItemContract.CONTENT_URI for rows where dur is -2, returning _id, hino and dur.
     * onPendingLikes reads column 1 (hino) as the id it compares with card uids.
     */
    class PendingLikesLoader(application: Application) : CursorLiveData(application) {
        override fun getProjection(): Array<String> = arrayOf("_id", "hino", "dur")

        override fun getSelection(): String = "dur=-2"

        override fun getUri(): Uri = ItemContract.CONTENT_URI.buildUpon().build()
    }

    /**
     * Views for one card. photoFront and photoBack take turns holding the current photo, tracked
     * by frontShowing. The tag list is laid out the first time it is shown after each setTags.
     */
    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var tags: SparseArray<Array<String>>? = null
        var photoAdapter: PhotoAdapter? = null
        private var tagAdapter: OthersProfileActivity.TagAdapter? = null
        var frontShowing = true
        /**
         * True after setTags until toggleTags lays the list out. While it is true, a toggle builds
         * the list instead of flipping its visibility.
         */
        private var tagsPending = true
        val nameView: TextView
        val distanceView: TextView
        var ageView: TextView
        val astroView: TextView
        val photoFront: ImageView
        val photoBack: ImageView
        val loadingView: ImageView
        val photoList: RecyclerView
        val rewindButton: View
        private val superlikeHighlight: View
        private val superlikeStar: ImageView
        private val superlikeText: TextView
        internal val tagIcon: View
        internal val tagList: RecyclerView

        init {
            nameView = view.findViewById(R.id.tv_name)
            distanceView = view.findViewById(R.id.tv_distance)
            ageView = view.findViewById(R.id.tv_age)
            astroView = view.findViewById(R.id.tv_astro)
            photoFront = view.findViewById(android.R.id.icon1)
            photoBack = view.findViewById(android.R.id.icon2)
            loadingView = view.findViewById(R.id.loading_iv)
            photoList = view.findViewById(R.id.photo_list)
            view.context
            // Horizontal (0) and reversed, so the first thumbnail sits at the end edge of the
            // strip.
            photoList.layoutManager = LinearLayoutManager(view.context, 0, true)
            rewindButton = view.findViewById(R.id.rewind_button)
            superlikeHighlight = view.findViewById(R.id.superlike_highlight)
            superlikeStar = view.findViewById(R.id.iv_superlike_star)
            superlikeText = view.findViewById(R.id.tv_superlike)
            // RTL layouts get the mirrored banner and star drawables.
            if (AppUtils.isRtlLayout(superlikeText.context)) {
                superlikeText.setBackground(
                    superlikeText.context.resources.getDrawable(R.drawable.img_superlike_banner_rtl)
                )
                superlikeStar.setImageDrawable(
                    superlikeStar.context.resources.getDrawable(R.drawable.img_superlike_star_rtl)
                )
            }
            tagIcon = view.findViewById(R.id.iv_tag)
            tagList = view.findViewById(R.id.tag_list)
            val top = view.findViewById<LinearLayout>(R.id.top_overlay_guide)
            val left = view.findViewById<LinearLayout>(R.id.left_overlay_guide)
            val right = view.findViewById<LinearLayout>(R.id.right_overlay_guide)
        }

        /**
         * Lays the tag list out the first time, afterwards toggles its visibility.
         */
        private fun toggleTags(activity: Activity) {
            val list = tagList
            if (tagsPending) {
                // Unit 1 is COMPLEX_UNIT_DIP, so space is 60 dp in pixels. The height passed runs
                // from the lower of the two photo tops to the higher of bottom_info and the tag
                // icon, less space. For example, photos at 0, icon at 900 px, info at 1000 px and
                // space 180 px give 720.
                val space = TypedValue.applyDimension(1, 60.0f, activity.resources.displayMetrics).toInt()
                OthersProfileActivity.setupTagList(
                    activity, list, space,
                    Math.min(itemView.findViewById<View>(R.id.bottom_info).top, tagIcon.top) -
                        space - Math.max(photoFront.top, photoBack.top), tags
                )
                tagsPending = false
            } else {
                list.visibility = if (list.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }

        /**
         * Called once per holder from onCreateViewHolder, before any bind. It installs the tag
         * adapter and the tag icon click.
         */
        fun setupTags(activity: MainActivity) {
            tagAdapter = OthersProfileActivity.TagAdapter(activity)
            val mLayoutManager = LinearLayoutManager(activity)
            val list = tagList
            list.layoutManager = mLayoutManager
            list.adapter = tagAdapter
            tagIcon.setOnClickListener(ToolClickListener(this, 5, activity))
        }

        /**
         * Gender 1 gets the female text. Any other value, including unknown ones, gets the male
         * text.
         */
        fun showSuperLike(gender: Int, highlight: Boolean) {
            if (highlight) {
                superlikeHighlight.visibility = View.VISIBLE
                superlikeStar.visibility = View.VISIBLE
                superlikeText.visibility = View.VISIBLE
                if (gender == 0) {
                    superlikeText.setText(R.string.got_super_like_male)
                } else if (gender == 1) {
                    superlikeText.setText(R.string.got_super_like_female)
                } else {
                    superlikeText.setText(R.string.got_super_like_male)
                }
            } else {
                superlikeHighlight.visibility = View.GONE
                superlikeStar.visibility = View.GONE
                superlikeText.visibility = View.GONE
            }
        }

        /**
         * Setting pendingness again means a recycled holder lays out the new card's tags instead
         * of toggling the previous card's list. A null array still marks it pending.
         */
        fun setTags(tagArrays: SparseArray<Array<String>>?) {
            tags = tagArrays
            tagsPending = true
        }

        /**
         * Lays out the tags only when they have not been laid out yet and are non-empty. After
         * that it does nothing, so it never hides the list. Layout failures are logged.
         */
        fun showTagsIfNeeded(activity: Activity) {
            if (tagsPending) {
                val array = tags
                if (array != null && array.size() > 0) {
                    try {
                        toggleTags(activity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        companion object {
            @JvmStatic
            fun showTagsList(holder: CardViewHolder, activity: MainActivity) {
                holder.toggleTags(activity)
            }
        }
    }

    /**
     * Thumbnail strip for one card. It shows nothing for zero or one photo and at most six
     * thumbnails. selected marks the photo on show, and clicks are routed to onPhotoClicked.
     */
    class PhotoAdapter(private val activity: MainActivity, private val listener: PhotoClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var selected = 0
        private val photos: ArrayList<String> = ArrayList(8)
        private val inflater: LayoutInflater = LayoutInflater.from(activity)

        fun setPhotos(index: Int, list: List<String>?) {
            photos.clear()
            if (list != null && list.size > 0) {
                photos.addAll(list)
            }
            selected = index
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            // For example, 1 photo gives 0 items, 4 photos give 4, and 9 photos give 6.
            return Math.min(6, if (photos.size <= 1) 0 else photos.size)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = (holder as PhotoViewHolder).image
            Glide.with(image)
                .load(ChatMessageUtils.buildFilterUrl(photos[position]))
                .into(image)
            // The selected thumbnail gets one border colour and every other thumbnail another.
            image.setBorderColor(if (position == selected) -147967 else 833728945)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = activity
            // Each thumbnail is square. Its side is the parent height (60 dp before layout) capped
            // at a sixth of the screen width less 120 dp. For example, a 1080 px screen with 120
            // dp = 360 px caps it at 120 px.
            val maxWidth = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 120)
            val parentHeight: Int = parent.height
            val itemWidth: Int = Math.min(
                if (parentHeight == 0) AppUtils.dpToPx(context, 60) else parentHeight, maxWidth / 6
            )
            val params = ViewGroup.MarginLayoutParams(itemWidth, itemWidth)
            val margin = AppUtils.dpToPx(context, 2)
            params.leftMargin = margin
            params.rightMargin = margin
            val view: View = inflater.inflate(R.layout.item_photo, parent, false)
            view.setLayoutParams(params)

            val holder = PhotoViewHolder(view)
            val r: Float = itemWidth.toFloat()
            // The border is 1/16 and the corner radius 1/8 of the side, each at least 2. A 120 px
            // side gives 7.5 and 15.
            val bRadius = Math.max(r / 16.0f, 2.0f)
            val image = holder.image
            image.setBorderWidth(bRadius)
            image.setCornerRadius(Math.max(r / 8.0f, 2.0f))
            view.setOnClickListener(ActionClickListener(this, 5, holder))
            return holder
        }

        interface PhotoClickListener

        companion object {
            @JvmStatic
            fun onPhotoClicked(adapter: PhotoAdapter, holder: PhotoViewHolder) {
                val position = holder.bindingAdapterPosition
                if (position != -1 && position != adapter.selected) {
                    val url = adapter.photos[position]
                    val click = adapter.listener as MainActivityListener
                    val cardHolder = click.listener
                    val cardAdapter = click.handler
                    if (cardHolder.tagIcon.visibility == View.VISIBLE) {
                        val cardPosition = cardHolder.bindingAdapterPosition
                        if (position == cardAdapter.cards[cardPosition].photos.size - 1) {
                            if (cardHolder.tagList.visibility != View.VISIBLE) {
                                cardHolder.showTagsIfNeeded(cardAdapter.activity)
                            }
                        } else if (cardHolder.tagList.visibility == View.VISIBLE) {
                            cardHolder.tagList.visibility = View.GONE
                        }
                    }
                    if (cardAdapter.switchPhoto(cardHolder, cardHolder.bindingAdapterPosition, position)) {
                        adapter.selected = position
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: RoundedImageView = view.findViewById(android.R.id.icon)
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0

        @JvmStatic
        fun getCardLayout(activity: MainActivity): CardStackLayoutManager = activity.cardLayoutManager!!

        @JvmStatic
        fun isTopArmed(activity: MainActivity): Boolean = activity.topArmed

        /**
         * Opens the match screen: "app.torvavik.dt" id, "app.torvavik.dt2" photo path,
         * "app.torvavik.dt3" time and "app.torvavik.dt4" name, as GotMatchActivity reads them.
         */
        @JvmStatic
        fun showMatch(context: Context, id: String?, photo: String?, time: Long, name: String?) {
            val intent = Intent(context, GotMatchActivity::class.java)
            intent.putExtra("app.torvavik.dt", id)
            intent.putExtra("app.torvavik.dt2", photo)
            intent.putExtra("app.torvavik.dt3", time)
            intent.putExtra("app.torvavik.dt4", name)
            context.startActivity(intent)
        }

        /**
         * With one card or fewer there is nothing to animate, so the swipeable method goes straight back to
         * AutomaticAndManual; otherwise the runnable is posted after 200 ms.
         */
        @JvmStatic
        fun resumeAutoSwipe(activity: MainActivity, adapter: CardAdapter, itemView: View) {
            if (adapter.cards.size <= 1) {
                activity.cardLayoutManager!!.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
            } else {
                itemView.postDelayed(app.dispatch.DispatchRunnable(activity, 14, itemView), 200L)
            }
        }

        @JvmStatic
        fun onCardsLoaded(activity: MainActivity, adapter: CardAdapter, cards: ArrayList<CardItem>?) {
            if (cards != null && cards.size != 0) {
                activity.onDeckUpdated(adapter, cards)
                return
            }
            activity.showLoading("", false)
            activity.showNoUsers()
        }

        @JvmStatic
        fun loadNearbyPeople(activity: MainActivity) {
            activity.showLoading(activity.getString(R.string.hint_loading_people_nearby), true)
            GeoLookup.requestLocation(activity, activity.permissionHelper, MainLocationCallback(activity, 0))
        }

        @JvmStatic
        fun reloadNearbyPeople(activity: MainActivity) {
            activity.showLoading(activity.getString(R.string.hint_loading_people_nearby), true)
            GeoLookup.requestLocation(activity, activity.permissionHelper, MainLocationCallback(activity, 0))
        }

        @JvmStatic
        fun showTagsGuide(activity: MainActivity, show: Boolean) {
            val guider = activity.findViewById<RelativeLayout>(R.id.firstuseTags_guide_rl)
            val guideArrow = activity.findViewById<ImageView>(R.id.guide_arrowdown_tag)
            if (AppUtils.isRtlLayout(activity)) {
                guideArrow.setBackground(activity.resources.getDrawable(R.drawable.guide_arrowdown_rtl))
            } else {
                guideArrow.setBackground(activity.resources.getDrawable(R.drawable.guide_arrowdown3x))
            }
            if (show) {
                guider.visibility = View.VISIBLE
                guider.setOnTouchListener(ConsumeTouchListener(0))
                val tagBtn = activity.findViewById<Button>(R.id.tosettags_btn)
                val tagGotIt = activity.findViewById<TextView>(R.id.gotit_tv)
                tagBtn.setOnClickListener(MainEditClickListener(guider, activity))
                tagGotIt.setOnClickListener(HidePromptClickListener(guider, activity))
            } else {
                guider.visibility = View.GONE
            }
        }

        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun parseReferrer(url: String): LinkedHashMap<String, String> {
            val li = LinkedHashMap<String, String>()
            for (p in url.split("&").dropLastWhile { it.isEmpty() }) {
                val index = p.indexOf("=")
                if (index < 0) continue
                li[URLDecoder.decode(p.substring(0, index), "UTF-8")] =
                    URLDecoder.decode(p.substring(index + 1), "UTF-8")
            }
            return li
        }

        @JvmStatic
        fun cancelAnimation(v: View) {
            // Expects the AnimatorSet that startWobble or startFadeLoop put in the tag; any other
            // non-null tag makes the cast throw.
            val profileJump: AnimatorSet? = v.tag as AnimatorSet?
            profileJump?.cancel()
        }

        @JvmStatic
        fun onAdResult(activity: MainActivity, code: Int) {
            if (code == 123) {
                activity.showPromo()
            }
        }

        @JvmStatic
        fun onPhotosPreloaded(
            activity: MainActivity, code: Int, adapter: CardAdapter, cards: List<CardItem>,
            autoSwipe: Boolean
        ) {
            try {
                // Code 0 means every preload reported. When autoSwipe is set, the swipeable method goes to None
                // until the first bind at position 0 calls resumeAutoSwipe.
                if (code == 0) {
                    activity.showLoading("", false)
                    activity.cardStackView!!.visibility = View.VISIBLE
                    adapter.setCards(cards)
                    if (autoSwipe) {
                        activity.cardLayoutManager!!.setSwipeableMethod(SwipeableMethod.None)
                        adapter.setScrollDoneCallback(MainListLoadListener(activity, adapter))
                    }
                } else {
                    // Any other code, including 195 from CountdownCallback.finishWithResult, shows
                    // the empty-deck view.
                    activity.showNoUsers()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun onMoreCards(activity: MainActivity, view: View, result: Any?) {
            if (result is List<*>) {
                @Suppress("UNCHECKED_CAST")
                val list = result as List<CardItem>
                val current = activity.cardAdapter!!.cards
                if (list.all { current.contains(it) }) {
                    activity.showNoUsers()
                    return
                }
                view.visibility = View.GONE
                if (activity.cardAdapter!!.cards.size == 0) {
                    activity.onDeckUpdated(activity.cardAdapter!!, list)
                    return
                }
                activity.cardStackView!!.visibility = View.VISIBLE
                activity.cardAdapter!!.setCards(list)
                return
            }
            activity.showNoUsers()
        }

        @JvmStatic
        fun onLocationReady(activity: MainActivity, location: MyLocation) {
            val selfInfo = activity.findViewById<View>(R.id.self_info)
            selfInfo.setOnClickListener(MyProfileOpenListener(activity))
            selfInfo.visibility = View.VISIBLE
            try {
                selfInfo.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up))
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            }
            if (TextUtils.isEmpty(location.countryCode)) {
                location.countryCode = Locale.getDefault().country
            }
            if (activity.cardAdapter == null) {
                val loader = ActionListener.create(location, ActionListener.nearbyFilter)
                val adapter = CardAdapter(activity, activity.cardLayoutManager!!, MainActivityCallback(activity))
                activity.cardAdapter = adapter
                adapter.setCardListener(MainActivityChoiceCallback(activity, loader, adapter))
                activity.showLoading(activity.getString(R.string.checkout_people_nearby), true)
                loader.load(activity, MainListLoadListener(activity, adapter), activity.handler)
                // The deck stays hidden until the loaded cards are ready to show, for example
                // through onPhotosPreloaded with code 0.
                activity.cardStackView!!.visibility = View.GONE
                activity.cardStackView!!.adapter = adapter
                ViewModelProvider(activity).get(NearbyViewModel::class.java).likesRepository
                    .observe(activity, ObserverDispatcher(activity, 0))
            }
        }

        @JvmStatic
        fun onPendingLikes(activity: MainActivity, cursor: Cursor?) {
            if (cursor != null && !cursor.isClosed && cursor.count > 0) {
                val current = activity.cardAdapter!!.cards
                cursor.moveToFirst()
                outer@ while (!cursor.isAfterLast) {
                    val id = cursor.getString(1)
                    for (card in current) {
                        if (card.uid == id) {
                            cursor.moveToNext()
                            continue@outer
                        }
                    }
                    val users = TrackingInstant.groupCache
                    if (users.containsKey(id)) {
                        activity.cardAdapter!!.addCard(activity.cardLayoutManager!!, CardItem(users[id]!!.getUser()))
                        return
                    }
                    // A profile missing from the deck is loaded and joins the deck as a card.
                    UserProfileLoader.getInstance().loadProfileOnce(activity, id, object : callbacks.ResultHandler {
                        override fun onResult(user: ChatUser?) {
                            if (user != null && !activity.isDestroyed) {
                                activity.runOnUiThread { addCardToDeck(activity, CardItem(user)) }
                            }
                        }
                    })
                    return
                }
            }
        }

        @JvmStatic
        fun onNetworkRetry(activity: MainActivity, button: Button) {
            if (!AppUtils.isNetworkConnected(activity)) {
                AppUtils.showShortToastRes(activity, R.string.error_network_not_available)
                button.visibility = View.VISIBLE
            } else {
                button.visibility = View.GONE
                activity.showLoading(activity.getString(R.string.hint_loading_people_nearby), true)
                UserProfileLoader.getInstance()
                val callback = LaunchCountCallback(activity)
                val genderPref = activity.getSharedPreferences("rxs", MODE_PRIVATE).getInt("rLaN", 0)
                val lang = ChatPrefs.getFwValue(activity)
                val country = ChatPrefs.getFuValue(activity)
                val token = ChatSyncer.getDeviceId(activity)
                try {
                    SessionManager.getInstance(activity).performLogin(
                        genderPref, lang, country, true, callback, token, null, null, 0, null,
                        null, null, null, null, null, 0L
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                activity.findViewById<View>(R.id.card_stack_view).visibility = View.VISIBLE
            }
        }

        @JvmStatic
        fun addCardToDeck(activity: MainActivity, card: CardItem) {
            activity.cardAdapter!!.addCard(activity.cardLayoutManager!!, card)
        }

        @JvmStatic
        fun onFindRetry(
            activity: MainActivity, loader: ActionListener, button: Button, hint: TextView,
            animView: FindCardAnimView, loadingView: View
        ) {
            if (!loader.hasMore()) {
                if (!AppUtils.isNetworkConnected(activity)) {
                    AppUtils.showShortToastRes(activity, R.string.error_network_not_available)
                    button.visibility = View.VISIBLE
                } else {
                    hint.visibility = View.GONE
                    button.visibility = View.GONE
                    animView.visibility = View.VISIBLE
                    animView.setAnimator(FindCardAnimView.LoadingAnimFindCard(activity))
                    loader.load(activity, MoreCardsCallback(activity, 8, loadingView), activity.handler)
                }
            }
        }

        @JvmStatic
        fun onCardsReloaded(activity: MainActivity, cards: ArrayList<CardItem>?) {
            activity.showLoading("", false)
            if (cards != null && cards.size != 0) {
                activity.cardStackView!!.visibility = View.VISIBLE
            } else {
                activity.showNoUsers()
            }
            activity.cardAdapter!!.setCards(cards)
        }

        @JvmStatic
        fun showFirstUseGuide(activity: MainActivity, view: View) {
            val leftGuide = view.findViewById<View>(R.id.left_overlay_guide)
            val rightGuide = view.findViewById<View>(R.id.right_overlay_guide)
            val topGuide = view.findViewById<View>(R.id.top_overlay_guide)
            val guide = activity.findViewById<RelativeLayout>(R.id.firstuse_guide_rl)
            guide.setOnTouchListener(ConsumeTouchListener(0))
            val handLeft = activity.findViewById<ImageView>(R.id.hand_iv_left)
            val handRight = activity.findViewById<ImageView>(R.id.hand_iv_right)
            val handUp = activity.findViewById<ImageView>(R.id.hand_iv_up)
            val title = activity.findViewById<TextView>(R.id.swipe_title_tv)
            val text = activity.findViewById<TextView>(R.id.swipe_tv)
            val gotIt = activity.findViewById<Button>(R.id.gotit_btn)
            gotIt.setOnClickListener(
                IntroductionClickListener(
                    activity, title, text, view, leftGuide, rightGuide, handLeft, handRight,
                    guide, gotIt, topGuide, handUp
                )
            )
            activity.findViewById<RelativeLayout>(R.id.firstuse_guide_rl).visibility = View.VISIBLE
            val amountX = AppUtils.dpToPx(activity, 100).toFloat()
            val amountY = AppUtils.dpToPx(activity, 33).toFloat()
            // Each startWobble call puts its AnimatorSet in that view's tag, for cancelAnimation.
            startWobble(activity.findViewById<ImageView>(R.id.hand_iv_left), amountX, amountY)
            startWobble(view, amountX, amountY)
            startFadeLoop(view.findViewById(R.id.right_overlay_guide))
        }

        @JvmStatic
        fun onMoreCardsList(activity: MainActivity, view: View, cards: ArrayList<CardItem>?) {
            if (cards != null) {
                val current = activity.cardAdapter!!.cards
                if (cards.all { current.contains(it) }) {
                    activity.showNoUsers()
                    return
                }
                view.visibility = View.GONE
                if (activity.cardAdapter!!.cards.size == 0) {
                    activity.onDeckUpdated(activity.cardAdapter!!, cards)
                    return
                }
                activity.cardStackView!!.visibility = View.VISIBLE
                activity.cardAdapter!!.setCards(cards)
                return
            }
            activity.showNoUsers()
        }

        @JvmStatic
        fun rewindCard(activity: MainActivity, direction: Direction) {
            activity.animateSwipe(direction, false)
        }

        /**
         * Glide.with throws for a destroyed activity, so the load is skipped. The callback then
         * never reports, and a CountdownCallback waiting on it never fires.
         */
        private fun loadPhoto(activity: MainActivity, url: String, callback: ResultCallback) {
            if (activity.isDestroyed) {
                return
            }
            Glide.with(activity).asDrawable().load(url).listener(ImageLoadListener(callback, 1) as RequestListener<Drawable>).preload()
        }

        @JvmStatic
        fun startFadeLoop(v: View) {
            val fade = AnimatorSet()
            v.visibility = View.VISIBLE
            v.tag = fade
            val alpha = ObjectAnimator.ofFloat(v, "alpha", 0.1f, 1.0f)
            alpha.repeatCount = ValueAnimator.INFINITE
            fade.interpolator = FastStartInterpolator()
            fade.duration = 1200L
            fade.play(alpha)
            fade.setTarget(v)
            fade.start()
        }

        @JvmStatic
        fun startWobble(v: View, amountX: Float, amountY: Float) {
            val profileJump = AnimatorSet()
            v.tag = profileJump
            val moveX = ObjectAnimator.ofFloat(v, "translationX", 0.0f, amountX)
            val moveY = ObjectAnimator.ofFloat(v, "translationY", 0.0f, amountY)
            moveX.repeatCount = ValueAnimator.INFINITE
            moveY.repeatCount = ValueAnimator.INFINITE
            profileJump.duration = 1200L
            profileJump.playTogether(moveX, moveY)
            profileJump.setTarget(v)
            profileJump.start()
        }
    }
}
