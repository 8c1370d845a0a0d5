/*
 * Runs a one-to-one chat screen. onCreate works out the chat partner (a ChatUser) from intent
 * extras, an incoming link or a newly stored record, then adds ChatFragment. The fragment's
 * onCreateView builds the input bar, message list and refresh layout and assigns them into the
 * activity's lateinit fields, and its onActivityCreated creates the ChatAdapter and observes a
 * per-chat cursor loader held by MessageViewModel. A broadcast receiver, registered from onStart
 * to onStop, refreshes the list on new messages, shows error toasts, rebinds the partner on
 * profile updates and blocks the chat when the partner unlinks. Outgoing text passes sendText's
 * checks and a 500 ms throttle shared by every instance, then goes to
 * UserProfileLoader.dispatchRequest.
 */
package com.velbetro.sayhi

import android.app.Application
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.torvavik.ui.R
import app.torvavik.ui.Tracking
import app.torvavik.ui.TrackingInstant

import app.callbacks.ChatAdapter
import app.listener.AdapterProvider
import tasks.TimedTask
import app.listeners2.ChatInputBinder
import callback.SendCallback
import app.ads.ChatDialogListener
import app.ads.ChatLocationListener
import app.ads.ChatMessageUtils
import app.ads.ChatPrefs
import app.ads.ChatStore
import app.ads.ClickHandler
import app.ads.NotificationHelper
import app.ads.SessionManager
import app.ads.UserProfileLoader
import app.ads.VideoChatClickListener
import core.ViewStateRunnable
import network.NetworkCheck
import app.dialog.BlockReportDialog
import app.dialog.MessageActionDialog
import app.dialog.MessageDetailsDialog
import api.InputContentCallback
import view.ViewInflater
import app.listeners.ViewClickDispatcher
import loader.CursorLoaders
import match.MatchFragment
import promo.ChatUser
import provider.ChatHistoryUris
import app.chat.ActivityNavigator
import app.chat.AppUtils
import app.chat.ChatStarter
import app.chat.CameraPhotoHelper
import chat.PermissionHelper

import com.bumptech.glide.Glide
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.lib.photoeditor.EditImageActivity
import common.customview.CustomAlertBuilderNew
import common.customview.MyEditText

/**
 * Serves as its own click listener for the input bar buttons and header, its own pull-to-refresh
 * and sensor listener, and the AdapterProvider that hands out the ChatAdapter. Most members
 * dereference chatInfo, adapter and bottomBar with !!, so they rely on onCreate and ChatFragment
 * having set them first.
 */
open class ChatActivity : SwipeActionBarActivity(),
    View.OnClickListener,
    AdapterProvider,
    SwipeRefreshLayout.OnRefreshListener,
    SensorEventListener {
    /**
     * Built in onCreate. Its photo callback passes each captured or picked item to
     * openImageEditor.
     */
    private var mediaHelper: CameraPhotoHelper? = null
    /**
     * Registered in onCreate. registerForActivityResult must run before the activity is started,
     * so this cannot move to a later callback. openImageEditor launches it.
     */
    private var imagePicker: ActivityResultLauncher<Intent>? = null
    /**
     * Created only on API 33 and later, so it stays null below that. Every use sits behind the
     * same SDK check. It is enabled only while onClick finds the input panel open, and it turns
     * itself off after one back press.
     */
    private var backCallback: OnBackPressedCallback? = null
    /**
     * Set only in onCreateOptionsMenu. While it is null, sendMessageWithTranslation sends with no
     * language.
     */
    private var translationItem: MenuItem? = null
    private var sensorManager: SensorManager? = null
    /**
     * Created by ChatFragment.onActivityCreated and also installed on messageList there. It is
     * null before that.
     */
    protected var adapter: ChatAdapter? = null
    /**
     * Assigned by ChatFragment.onCreateView. The activity only reads its inputHelper panel state
     * and toggles it.
     */
    var bottomBar: ChatInputBinder? = null
    protected lateinit var messageList: RecyclerView
    protected lateinit var historyButton: View
    /**
     * The intent onCreate started with. ChatFragment reads its "ya.txt" and "app.torvavik.dt10"
     * extras once the adapter exists.
     */
    private var launchIntent: Intent? = null
    protected var optionsMenu: Menu? = null
    protected var refreshLayout: SwipeRefreshLayout? = null
    protected lateinit var inputText: MyEditText
    /**
     * The chat partner. onCreate resolves it, bindChat updates it field by field, and
     * onActivityResult can replace it with a freshly queried profile.
     */
    var chatInfo: ChatUser? = null
    /**
     * Read from the "app.torvavik.dt3" extra when a profile id is given. It is passed to the
     * history screen and is the fallback loader id when the partner id is empty.
     */
    private var messageIndex = 0
    /**
     * False from onPause until onResume. While false, key events are dropped and unclassified
     * error broadcasts show no toast.
     */
    var resumed = true
    private var permissionHelper: PermissionHelper? = null
    protected val chatManager: UserProfileLoader = UserProfileLoader.getInstance()

    /**
     * Handles the four actions in receiverFilter. Each one except the errors checks the partner id
     * against chatInfo, so broadcasts about other chats are ignored. Any exception inside,
     * including a !! on a missing extra, is caught and logged, and the broadcast is dropped.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast with no action cannot be dispatched, so it is logged and skipped.
            val action = try {
                intent.action!!
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            try {
                // New-message broadcast. Pending loader tasks are stopped and the whole list is
                // redrawn before any scroll is scheduled.
                if (action == "app.torvavik.nmsg") {
                    UserProfileLoader.stopTasks()
                    val chatAdapter = adapter!!
                    chatAdapter.notifyDataSetChanged()

                    val sourceId = intent.getStringExtra("app.torvavik.dt2")
                    // Only new messages from the partner shown here trigger the follow-up. The 200
                    // ms wait runs on SessionManager's executor so the UI thread is never blocked,
                    // and ChatScrollRunnable is then posted back to the UI thread.
                    if (sourceId != null && sourceId == chatInfo!!.id && adapter != null) {
                        SessionManager.executor.execute(object : Runnable {
                            override fun run() {
                                try {
                                    Thread.sleep(200L)
                                    runOnUiThread(ChatScrollRunnable(this@ChatActivity))
                                } catch (_: Exception) {
                                }
                            }
                        })
                    }
                } else if (action == "app.torvavik.emsg") {
                    // A missing code reads as -1, which matches no case and falls to the generic
                    // branch.
                    val errorCode = intent.getIntExtra("app.torvavik.dt", -1)
                    when (errorCode) {
                        // Codes 192 and 122 map to the too-fast and daily-limit strings, 407 and
                        // 404 also close the screen, and 204 is silent.
                        192 ->
                            AppUtils.showShortToastRes(this@ChatActivity, R.string.error_action_too_fast)

                        122 ->
                            AppUtils.showShortToastRes(this@ChatActivity, R.string.error_daily_limit_reached)

                        // The server-supplied text in "app.torvavik.dt2" is shown, then the chat
                        // closes.
                        407 -> {
                            AppUtils.showShortToast(
                                this@ChatActivity,
                                intent.getStringExtra("app.torvavik.dt2")
                            )
                            finish()
                        }

                        // Sends the user to the store page and closes the chat, so it cannot be
                        // used until the app changes.
                        404 -> {
                            AppUtils.showShortToastRes(this@ChatActivity, R.string.please_update_to_latest_version)
                            ChatStore.openStorePage(this@ChatActivity)
                            finish()
                        }

                        204 -> Unit

                        else -> if (resumed) {
                            val errorMsg = intent.getStringExtra("app.torvavik.dt2")
                            if (errorMsg != null) {
                                AppUtils.showShortToast(this@ChatActivity, errorMsg)
                            } else {
                                AppUtils.showShortToast(this@ChatActivity, "error")
                            }
                        }
                    }
                } else if (action == "ya.up") {
                    // Profile update. It is applied only when the parcel's id matches the open
                    // chat. applyChatFromBroadcast lets bindChat failures reach the catch below.
                    val receivedAppUser =
                        intent.getParcelableExtra<Parcelable>("app.torvavik.dt") as ChatUser?
                    if (receivedAppUser != null && receivedAppUser.id == chatInfo!!.id) {
                        applyChatFromBroadcast(
                            this@ChatActivity,
                            receivedAppUser
                        )
                    }
                } else if (action == "ya.unlink" &&
                    intent.getStringExtra("app.torvavik.dt")!! == chatInfo!!.id
                ) {

                    // Unlink of the current partner. The keyboard is hidden first so it cannot
                    // cover the dialog.
                    AppUtils.hideKeyboard(
                        this@ChatActivity,
                        inputText
                    )

                    val cabn = CustomAlertBuilderNew(
                        this@ChatActivity, 1
                    ).setTopIcon(
                        R.drawable.img_rise_big
                    ).setBanner(
                        R.drawable.alert_dialog_banner_bkg,
                        R.drawable.alert_dialog_banner_img
                    )

                    // The dialog cannot be cancelled, so the OK action is the only way out.
                    cabn.setCancelable(false)
                        .setTitle(R.string.notice)
                        .setMessage(
                            R.string.ctx_remove_from_friend_list
                        )

                    // show() runs first because the dialog it returns is what the OK handler
                    // receives.
                    val dialog = cabn.show()

                    cabn.setOnActionListener(
                        android.R.string.ok,
                        ViewClickDispatcher(
                            this@ChatActivity,
                            2,
                            dialog
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Filled once in init and reused for every registerReceiver call in onStart.
     */
    private val receiverFilter: IntentFilter

    init {
        object : Handler() {
            override fun handleMessage(message: Message) {
                try {
                    updateTitle()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The same four actions that onReceive distinguishes. An action added here also needs its
        // own branch there.
        receiverFilter = IntentFilter().also {
            it.addAction("app.torvavik.emsg")
            it.addAction("app.torvavik.nmsg")
            it.addAction("ya.up")
            it.addAction("ya.unlink")
        }
    }

    /**
     * Does nothing until chatInfo is set. An empty avatar shows the bundled default. Any other
     * avatar is loaded by Glide through ChatMessageUtils.buildFilterUrl and cropped to a circle.
     */
    private fun updateAvatar() {
        val user = chatInfo ?: return
        val view = findViewById<ImageView>(R.id.iv_icon)
        if (ChatMessageUtils.isEmptyIcon(user.avatar)) {
            view.setImageResource(R.drawable.avatar_unknown_default)
        } else {
            try {
                // Glide refuses to start a load for a destroyed activity, so late calls are
                // skipped; any other load error is only logged.
                if (!isDestroyed) {
                    Glide.with(this)
                        .load(ChatMessageUtils.buildFilterUrl(user.avatar))
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .into(view)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies name, match time, update time and avatar into the existing chatInfo instead of
     * replacing it, so every holder of that object sees the change. The name is resolved through
     * getDisplayName with this activity as context, then the title, avatar and adapter
     * conversation are refreshed.
     */
    private fun bindChat(user: ChatUser) {
        chatInfo!!.setName(user.getDisplayName(this))
        chatInfo!!.setMatchTime(user.getMatchTime())
        chatInfo!!.setUpdateTime(user.getUpdateTime())
        chatInfo!!.setAvatar(user.avatar)
        updateTitle()
        updateAvatar()
        adapter?.setConversation(user)
        chatInfo!!.setUpdateTime(user.getUpdateTime())
    }

    /**
     * Trims the input first, so whitespace-only text sends nothing. Typed text starting with
     * either reserved prefix is rejected and the field cleared. A rejected fast send keeps the
     * field, so the user can retry.
     */
    protected fun sendText(msg: String, fromTxt: Boolean) {
        val text = msg.trim()
        if (text.length > 0) {
            if (fromTxt && (text.startsWith("W://") || text.startsWith("o://"))) {
                AppUtils.showShortToast(this, "Invalid Character")
                inputText.setText("")
                return
            }
            // Example: a send at 1000 ms sets lastSendTime. A try at 1300 ms is 300 ms later and
            // rejected without updating the time, so a try at 1600 ms (600 ms later) goes through.
            val now = System.currentTimeMillis()
            // ignore sends closer together than 500 ms
            if (now - lastSendTime < 500L) {
                AppUtils.showShortToastRes(this, R.string.error_action_too_fast)
                return
            }
            lastSendTime = now
            sendMessageWithTranslation(text)
            inputText.setText("")
        }
    }

    /**
     * Sends without a translation language and with a SendCallback carrying the text. sendText
     * does not use this path.
     */
    fun sendMessage(messageText: String?) {
        val inputMode = ChatMessageUtils.hasPendingStatus(adapter!!.getCursor())
        val recipient = chatInfo!!.id
        val sendCallback = SendCallback(this, 2, messageText)
        UserProfileLoader.dispatchRequest(this, recipient, messageText, inputMode, null, sendCallback)
    }

    /**
     * The input mode comes from whether the adapter's current cursor holds a pending message. The
     * partner's language is attached only while the translation menu item exists and is checked.
     */
    protected fun sendMessageWithTranslation(messageText: String) {
        val inputMode = ChatMessageUtils.hasPendingStatus(adapter!!.getCursor())
        val translationItem = translationItem
        var lang: String? = null
        if (translationItem != null && translationItem.isChecked) {
            lang = chatInfo!!.getLanguage()
        }

        val recipient = chatInfo!!.id
        UserProfileLoader.dispatchRequest(this, recipient, messageText, inputMode, lang, null)
    }

    override fun getChatAdapter(): ChatAdapter? {
        return adapter
    }

    /**
     * Pull-to-refresh loads nothing. Once the list holds 300 or more items it fades in the history
     * button, once, because a visible button skips the branch. With 299 items only the spinner is
     * stopped.
     */
    override fun onRefresh() {
        if (adapter!!.itemCount >= 300 && historyButton.visibility != View.VISIBLE) {
            historyButton.visibility = View.VISIBLE
            historyButton.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    android.R.anim.fade_in
                )
            )
        }
        refreshLayout!!.setRefreshing(false)
    }

    /**
     * Request 155: RESULT_OK re-reads the partner and rebinds, and result code 1 closes the chat.
     * Request 1232: deletes the message id returned in "app.torvavik.dt". Request 1521: gives the
     * returned path to the input helper. A missing data intent or extras throws and is only
     * logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (requestCode == 155) {
                if (resultCode == RESULT_OK) {
                    val profile = UserProfileLoader.queryProfile(this, chatInfo!!.id)
                    if (profile != null) {
                        chatInfo = profile
                        bindChat(profile)
                    }
                } else if (resultCode == 1) {
                    finish()
                }
            } else if (requestCode == 1232) {
                if (resultCode != RESULT_OK) return
                val extras = data!!.extras
                val msgId = extras!!.getLong("app.torvavik.dt", -1)

                ChatStore.deleteMessage(contentResolver, chatInfo!!.id, msgId)
            } else if (requestCode == 1521) {
                if (resultCode == RESULT_OK) {
                    val path = data!!.getStringExtra("app.torvavik.dt")
                    bottomBar!!.inputHelper.applyResult(path)
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dispatches the input bar buttons, the history button and the header, all wired to this
     * activity in ChatFragment.onCreateView.
     */
    override fun onClick(v: View) {
        when (v.id) {
            android.R.id.custom -> {
                // After toggling the emoji/input panel, the back callback mirrors its visibility,
                // so Back closes an open panel before leaving.
                bottomBar!!.inputHelper.toggle()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    backCallback!!.isEnabled = bottomBar!!.inputHelper.isPanelVisible()
                }
            }

            R.id.bt_picture -> AlertDialog.Builder(this)
                .setTitle(R.string.select_media)
                .setItems(R.array.select_media) { _: DialogInterface?, which: Int ->
                    if (which == 0) {
                        mediaHelper!!.requestCamera(true)
                    } else {
                        mediaHelper!!.launchMediaPicker()
                    }
                }
                .create()
                .show()

            R.id.bt_video_or_send -> {
                val text = inputText.text.toString()
                // Empty text does nothing; sendText does the remaining trimming and throttling.
                if (text.isNotEmpty()) {
                    sendText(text, true)
                }
            }

            R.id.bt_view_history -> {
                ChatScreens.openHistory(
                    this,
                    chatInfo,
                    messageIndex
                )
            }

            R.id.layout_top -> {
                ChatStarter.openProfile(
                    this,
                    chatInfo,
                    3
                )
            }
        }
    }

    /**
     * Builds the chat layout and hands its views to the hosting activity. It casts activity to
     * ChatActivity, so it can only be added to that activity. It also shows or hides a hint asking
     * the user to enable notifications.
     */
    open class ChatFragment : Fragment() {
        protected var chatActivity: ChatActivity? = null
        /**
         * Kept so that the open and close buttons can cancel the delayed hide that was scheduled.
         */
        private var hintRunnable: androidx.core.content.res.h_2? = null

        /**
         * Only runs when Google Play services reports success (0); otherwise the hint is left as
         * it is. When both app notifications and the channel are enabled, the hint is hidden,
         * animated only on later checks. Otherwise it is shown, animated only on the first check,
         * given the partner's name, wired to its buttons and scheduled to hide.
         */
        private fun updateNotificationHint(firstTime: Boolean) {
            val act = activity
            try {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                        act!!,
                        GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
                    ) != 0
                ) {
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            val hintBox = view!!.findViewById<View>(R.id.notify_hint)
            if (NotificationManagerCompat.from(activity!!).areNotificationsEnabled() &&
                NotificationHelper.isChannelEnabled(activity)
            ) {
                animateHint(hintBox, false, !firstTime)
            } else {
                animateHint(hintBox, true, firstTime)
                if (chatActivity!!.chatInfo != null) {
                    hintBox.findViewById<TextView>(R.id.notify_hint_title).text = getString(
                        R.string.push_on_hint,
                        chatActivity!!.chatInfo!!.getDisplayName(activity)
                    )
                }
                hintBox.findViewById<View>(R.id.action_open_notification)
                    .setOnClickListener { onOpenNotificationClicked(this, hintBox) }
                hintBox.findViewById<View>(R.id.closeButton)
                    .setOnClickListener(ViewClickDispatcher(this, 3, hintBox))
                // hide the hint again after ten seconds
                val runnable = androidx.core.content.res.h_2(this, 6, hintBox)
                hintRunnable = runnable
                hintBox.postDelayed(runnable, 10000L)
            }
        }

        /**
         * Order matters here: the adapter is created and attached before any launch text can be
         * sent, because sending reads the adapter's cursor.
         */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            val act = activity as ChatActivity
            chatActivity = act
            val chatInfo = act.chatInfo

            // setup list and adapter to show messages
            val adapter1 = ChatAdapter(act, chatInfo!!, act.messageList)
            act.adapter = adapter1
            act.messageList.adapter = adapter1

            SessionManager.setCurrentUser(act, chatInfo)
            act.updateTitle()

            val intent = act.launchIntent
            // Text passed in "ya.txt" is sent at once, trimmed, when "app.torvavik.dt10" is also
            // present. Otherwise it is inserted at the cursor, replacing any selection, with emoji
            // parsed.
            if (savedInstanceState == null && intent!!.hasExtra("ya.txt")) {
                val txt = intent.getStringExtra("ya.txt")
                if (intent.hasExtra("app.torvavik.dt10")) {
                    val st = txt!!.trim { it <= ' ' }
                    if (!TextUtils.isEmpty(st)) {
                        chatActivity!!.sendMessageWithTranslation(st)
                    }
                } else {
                    val et = act.inputText
                    val sb: SpannableStringBuilder = AppUtils.toEmojiText(act, txt)
                    val pos = et.selectionStart
                    val pos2 = et.selectionEnd
                    et.editableText.replace(pos, pos2, sb)
                }
            }
            val user = chatActivity!!.chatInfo!!
            // Example: id "abc" gives "abc".hashCode() = 96354, so the loader reads title 96354.
            // An empty id uses messageIndex instead.
            val messageCursorLoadId: Long = if (user.id.length > 0) {
                user.id.hashCode().toLong()
            } else chatActivity!!.messageIndex.toLong()
            // The ViewModel is scoped to the fragment and created once, so the loader and its id
            // survive configuration changes. Observing with viewLifecycleOwner stops delivery when
            // the fragment's view is destroyed.
            ViewModelProvider(
                this,
                MessageViewModel.MessageViewModelFactory(
                    activity!!.application,
                    messageCursorLoadId
                )
            ).get(MessageViewModel::class.java)
                .cursorLoader.observe(
                    viewLifecycleOwner,
                    ChatCursorObserver(
                        this
                    )
                )
            updateNotificationHint(true)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // 101 is the request code used for every settings screen opened from the hint. On
            // return the hint is checked again without first-time animation.
            if (101 == requestCode) {
                updateNotificationHint(false)
                return
            }
            super.onActivityResult(requestCode, resultCode, data)
        }

        /**
         * Every lateinit view field of the activity (historyButton, messageList, inputText) and
         * bottomBar is assigned here. Activity code that reads them must run after this.
         */
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val activity = getActivity() as ChatActivity?
            val v = ViewInflater.inflate(activity, R.layout.activity_chat, false)
            val cu = activity!!.chatInfo
            // Official accounts get the tmp3 view hidden; a missing view is only logged.
            if (cu != null && cu.isOfficial()) {
                try {
                    v.findViewById<View>(R.id.tmp3)
                        .visibility = View.INVISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            activity.bottomBar = ChatInputBinder(activity, v)
            activity.historyButton = v.findViewById(
                R.id.bt_view_history
            )
            activity.historyButton.setOnClickListener(activity)
            val rv =
                v.findViewById<RecyclerView>(android.R.id.list)
            val lm = androidx.recyclerview.widget.LinearLayoutManager(activity)
            // stackFromEnd keeps the newest messages at the bottom and the list anchored there.
            lm.stackFromEnd = true
            rv.layoutManager = lm
            activity.refreshLayout =
                v.findViewById<SwipeRefreshLayout>(R.id.progressbar)
            activity.refreshLayout!!.setOnRefreshListener(activity)
            rv.addOnScrollListener(ChatScrollListener(activity, lm))

            activity.messageList = rv
            val et = v.findViewById<MyEditText>(R.id.et)
            try {
                et.setRawInputType(
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                )
                // Restores the draft that onDestroy saved under this partner's id and puts the
                // cursor at its end.
                val cn = Tracking.getCachedName(activity.chatInfo!!.id)
                if (!TextUtils.isEmpty(cn)) {
                    et.setText(cn)
                    et.setSelection(cn!!.length)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The key event's action is ignored, so both key-down and key-up reach onEnterPressed.
            et.setOnKeyListener { _, keyCode, _ -> ChatActivity.onEnterPressed(activity, et, keyCode) }
            activity.inputText = et
            val cl = ChatActionCallback(activity)

            // setup the action callback for inputText
            et.setKeyBoardInputCallbackListener(InputContentCallback(activity, cl))
            val ib0 = v.findViewById<ImageView>(android.R.id.custom)
            ib0.setOnClickListener(activity)
            val bt = v.findViewById<ImageView>(R.id.bt_video_or_send)
            bt.setOnClickListener(activity)
            val ibPic =
                v.findViewById<ImageView>(R.id.bt_picture)
            ibPic.setOnClickListener(activity)
            // -0x1 is the ARGB int for opaque white, used to tint the three buttons in dark mode.
            if (AppUtils.isDarkMode(activity.resources.configuration)) {
                ib0.setColorFilter(-0x1)
                bt.setColorFilter(-0x1)
                ibPic.setColorFilter(-0x1)
            }

            v.findViewById<View>(R.id.layout_top)
                .setOnClickListener(activity)
            return v
        }

        companion object {
            @JvmStatic
            fun onOpenNotificationClicked(fragment: ChatFragment, view: View) {
                view.removeCallbacks(fragment.hintRunnable)
                if (!NotificationManagerCompat.from(fragment.activity!!).areNotificationsEnabled()) {
                    val c = fragment.context!!
                    val intent11 = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    // Both the standard package extra and the app_package/app_uid pair are set, so
                    // settings screens reading either form can find the app.
                    intent11.putExtra("android.provider.extra.APP_PACKAGE", c.packageName)
                    intent11.putExtra("app_package", c.packageName)
                    intent11.putExtra("app_uid", c.applicationInfo.uid)
                    try {
                        fragment.startActivityForResult(intent11, 101)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val intent3 = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent3.addCategory("android.intent.category.DEFAULT")
                        intent3.setData(Uri.parse("package:" + c.packageName))
                        try {
                            fragment.startActivityForResult(intent3, 101)
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    }
                } else if (!NotificationHelper.isChannelEnabled(fragment.activity)) {
                    val c: Context = fragment.context!!
                    if (Build.VERSION.SDK_INT >= 26) {
                        fragment.startActivityForResult(
                            Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", c.packageName)
                                .putExtra("android.provider.extra.CHANNEL_ID", "ya_notif"),
                            101
                        )
                    }
                } else {
                    animateHint(view, false, true)
                }
            }

            @JvmStatic
            fun onCloseClicked(fragment: ChatFragment, view: View) {
                view.removeCallbacks(fragment.hintRunnable)
                animateHint(view, false, true)
            }

            @JvmStatic
            fun onHintTimeout(fragment: ChatFragment, view: View) {
                animateHint(view, false, true)
            }

            /**
             * Example show: the view slides from one own height above (-1) to its place (0) while
             * alpha goes from 0.3 to 1, over 500 ms. Hide runs the reverse. Without animation the
             * visibility is set directly to VISIBLE or GONE.
             */
            private fun animateHint(view: View, show: Boolean, animate: Boolean) {
                if (animate) {
                    // from/to values: translation Y, then alpha
                    val values = FloatArray(4)
                    if (show) {
                        values[0] = -1.0f
                        values[1] = 0.0f
                        values[2] = 0.3f
                        values[3] = 1.0f
                    } else {
                        values[0] = 0.0f
                        values[1] = -1.0f
                        values[2] = 1.0f
                        values[3] = 0.3f
                    }
                    val translate: Animation = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, values[0],
                        Animation.RELATIVE_TO_SELF, values[1]
                    )
                    translate.duration = 500L
                    val alpha: Animation = AlphaAnimation(values[2], values[3])
                    alpha.duration = 500L
                    // false means the two animations keep their own interpolators instead of
                    // sharing one.
                    val set = AnimationSet(false)
                    set.addAnimation(translate)
                    set.addAnimation(alpha)
                    if (show) {
                        // A shown view must be visible before the set starts or nothing would be
                        // seen. A hidden view stays visible during the slide, and
                        // ViewStateRunnable is posted when it ends.
                        view.visibility = View.VISIBLE
                    } else {
                        set.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationEnd(animation: Animation) {
                                view.post(ViewStateRunnable(view, 1))
                            }

                            override fun onAnimationRepeat(animation: Animation) {}

                            override fun onAnimationStart(animation: Animation) {}
                        })
                    }
                    view.startAnimation(set)
                } else {
                    view.visibility = if (show) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * The partner must be resolved before ChatFragment runs, since the fragment dereferences
     * chatInfo. If the app language is unset the activity redirects and returns before the
     * fragment is added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An undefined night mode matches neither case and leaves the status bar style unchanged.
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> AppUtils.setStatusBarStyle(this, true)
            Configuration.UI_MODE_NIGHT_YES -> AppUtils.setStatusBarStyle(this, false)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Starts disabled and is enabled only while the panel is open. A back press closes the
            // panel or hides the keyboard, then disables the callback, so the next press goes to
            // normal handling.
            backCallback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (bottomBar!!.inputHelper.isPanelVisible()) {
                        bottomBar!!.inputHelper.toggle()
                    } else {
                        AppUtils.hideKeyboard(
                            this@ChatActivity,
                            inputText
                        )
                    }
                    isEnabled = false
                }
            }
            backCallback!!.isEnabled = false
            onBackPressedDispatcher
                .addCallback(this, backCallback!!)
        }
        imagePicker = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            object : ImageEditHandler(this) {
                override fun onActivityResult(result: ActivityResult) {
                    val data = result.data
                    if (result.resultCode == RESULT_OK) {
                        // The edited image is processed on a new plain thread, not the UI thread.
                        Thread(EditedImageRunnable(this, data)).start()
                    }
                }
            }
        )

        // handle the pic/video you select from your gallery
        mediaHelper = CameraPhotoHelper(
            this,
            CameraPhotoHelper.PhotoCallback { uri -> openImageEditor(this, uri) }
        )
        val intent = intent
        launchIntent = intent

        // With a profile id extra, the stored profile is looked up; a missing profile makes the !!
        // below throw.
        if (intent.hasExtra("app.torvavik.dt")) {
            chatInfo = UserProfileLoader.queryProfile(
                this,
                intent.getStringExtra("app.torvavik.dt")
            )

            if (intent.hasExtra("app.torvavik.dt3")) messageIndex =
                intent.getIntExtra("app.torvavik.dt3", 0)
            UserProfileLoader.getInstance()
            chatInfo = UserProfileLoader.queryProfile(this, chatInfo!!.id)
        } else {
            try {
                if (ChatPrefs.isLanUnset(this)) {
                    startActivity(
                        Intent(
                            this, (applicationContext as TrackingInstant).mainActivityClass
                        )
                    )
                    finish()
                    return
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            var uid: String? = null
            try {
                val url = intent.data
                // Example: a chat link ending in "u_1/" loses the trailing slash, keeps the part
                // after the last slash, "u_1", and passes isValidUserId. A link with any other
                // prefix leaves uid null and falls to the extras branch.
                if (url != null && url.toString().isNotEmpty()) {
                    var userId = url.toString()
                    // only accept aha://chat/<uid>
                    if (userId.startsWith("aha://chat/")) {
                        if (userId.endsWith("/")) {
                            // trim the '/' at end if any
                            userId = userId.substring(0, userId.length - 1)
                        }
                        userId = userId.substring(userId.lastIndexOf("/") + 1)
                        if (isValidUserId(userId)) {
                            uid = userId
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (uid != null) {
                val info = UserProfileLoader.queryProfile(this, uid)
                if (info != null) {
                    chatInfo = info
                } else {
                    // An unknown id gets a placeholder user so the screen can open. Its profile is
                    // fetched now if logged in; otherwise ChatActivityHandler is queued until
                    // SessionManager runs its listeners.
                    val newUser = ChatUser(2, uid, "")
                    newUser.setUpdateTime(System.currentTimeMillis())
                    chatInfo = newUser
                    if (TrackingInstant.isLoggedIn()) {
                        UserProfileLoader
                            .getInstance()
                            .loadProfileOnce(this, uid, ChatLocationListener(this, 0))
                    } else {
                        SessionManager.addListener(ChatActivityHandler(this, uid))
                    }
                }
            } else {
                val userId = intent.getStringExtra("app.torvavik.dt2")
                val userDt = intent.getStringExtra("app.torvavik.dt3")
                val userType = intent.getIntExtra("app.torvavik.dt4", 1)
                val userMatchTime = intent.getLongExtra("app.torvavik.dt5", 0)
                var user2 = ChatUser(userType, userId, userDt)
                user2.setMatchTime(userMatchTime)
                if (intent.hasExtra("app.torvavik.dt6")) user2.setAvatar(
                    intent.getStringExtra("app.torvavik.dt6")
                )
                // A stored profile wins over the extras; only a user not yet stored is written
                // from them.
                val existing = UserProfileLoader.queryProfile(this, userId)
                if (existing != null) {
                    user2 = existing
                } else {
                    ChatStore.upsertUser(contentResolver, user2)
                }
                chatInfo = user2
            }
        }
        val fm = supportFragmentManager
        // After recreation the restored fragment already sits in the content view, so a second one
        // is not stacked on it.
        if (fm.findFragmentById(android.R.id.content) == null) {
            val chatFragment: ChatFragment = ChatFragment()
            fm.beginTransaction().add(android.R.id.content, chatFragment).commit()
        }

        val current = chatInfo
        if (current != null) {
            // Clears this chat's notification and marks it as the current chat once the partner is
            // known.
            NotificationHelper.cancelNotification(
                this,
                current.id
            )
            SessionManager.setCurrentUser(this, chatInfo)
        }
        try {
            if (!TrackingInstant.isLoggedIn()) {
                Tracking.sendLaunchStats(this, SessionManager.getInstance(this))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The proximity listener is registered in onResume and removed in onPause.
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        permissionHelper = PermissionHelper(this)
    }

    /**
     * Forwards to the two-argument overload with no arguments.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        return onCreateDialog(id, null)
    }

    /**
     * Official chats get no chat menu, and optionsMenu and translationItem stay unset for them.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val user = chatInfo
        if (user != null && user.isOfficial()) { // disable settings menu
            return super.onCreateOptionsMenu(menu)
        }
        menuInflater.inflate(R.menu.chat, menu)
        val isWhite = AppUtils.isDarkMode(resources.configuration)
        if (isWhite) {
            // mutate() gives this icon its own state, so the white tint does not spread to other
            // users of the shared drawable.
            val drawable: Drawable = ContextCompat
                .getDrawable(
                    this,
                    android.R.drawable.ic_menu_call
                )!!.mutate()
            drawable.setColorFilter(android.graphics.PorterDuffColorFilter(-0x1, android.graphics.PorterDuff.Mode.SRC_ATOP))
            menu.findItem(R.id.action_video_chat).setIcon(drawable)
        }
        optionsMenu = menu

        if (NetworkCheck.shouldHideShortcut(this)) {
            val mi = menu.findItem(R.id.menu_chat_create_shotcut)
            mi.setVisible(false)
        }
        // handles the notification checkbox
        val notifyItem = menu.findItem(R.id.menu_chat_notification)
        if (ChatPrefs.isNotifyEnabled(
                this,
                chatInfo!!.id
            )
        ) {
            notifyItem.setChecked(true)
        } else {
            notifyItem.setChecked(false)
        }
        translationItem = menu.findItem(R.id.menu_chat_translation)
        val mainLan = AppUtils.getLanguageCode()
        val friendLan: String? = chatInfo!!.getLanguage()
        // The translation item is shown only when the partner's language is known and differs from
        // the app language. Its checked state comes from ChatPrefs.
        if (!TextUtils.isEmpty(friendLan) &&
            !TextUtils.isEmpty(mainLan) && mainLan != chatInfo!!.getLanguage()
        ) {
            translationItem!!.setVisible(true)

            if (ChatPrefs.isTlsNotifyEnabled(
                    this,
                    chatInfo!!.getLanguage()
                )
            ) {
                translationItem!!.setChecked(true)
            } else {
                translationItem!!.setChecked(false)
            }
        }
        // The header views exist by now, so this is where the avatar is first drawn.
        updateAvatar()
        return true
    }

    /**
     * The draft is saved before super.onDestroy, keyed by partner id, so ChatFragment.onCreateView
     * can restore it next time.
     */
    override fun onDestroy() {
        try {
            val editable = inputText.text
            Tracking.setCachedName(chatInfo!!.id, editable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
        if (adapter != null) adapter!!.resetImageHelper() // clean up
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While paused, key events are neither handled here nor passed to super.
        if (!resumed) return false
        when (keyCode) {
            // Back closes an open panel and consumes the key; otherwise it falls through to super.
            KeyEvent.KEYCODE_BACK -> if (bottomBar!!.inputHelper.isPanelVisible()) {
                bottomBar!!.inputHelper.toggle()
                return true
            }

            // The volume keys always change the music stream, whatever is playing, and show the
            // system volume UI.
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // adjust media volume
                val audiomanager =
                    getSystemService(AUDIO_SERVICE) as AudioManager
                audiomanager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI
                )
                return true
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                // adjust media volume
                val relaxMode =
                    getSystemService(AUDIO_SERVICE) as AudioManager
                relaxMode.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI
                )
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (!resumed) return false
        return super.onKeyUp(keyCode, event)
    }

    /**
     * handles option menu selections
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            ActivityNavigator.navigateUp(
                this,
                false
            )
        } else if (id == R.id.menu_chat_end_chat) {
            AppUtils.hideKeyboard(
                this,
                inputText
            )
            val d = MatchFragment.UnmatchDialog(
                this,
                chatInfo!!.getDisplayName(this),
                androidx.fragment.app.c_2(
                    this,
                    3,
                    chatInfo!!.id
                )
            )
            d.show()
        } else if (id == R.id.menu_chat_create_shotcut) {
            (applicationContext as TrackingInstant).openChat(this, chatInfo)
        } else if (id == R.id.menu_chat_report) {
            BlockReportDialog(
                this,
                chatInfo!!.id,
                getString(R.string.r_u_sure_unmatch),
                ChatDialogListener(
                    this
                )
            ).show()
        } else if (id == R.id.menu_chat_notification) {
            // put checked status into preferences
            item.setChecked(!item.isChecked)
            ChatPrefs.setNotifyEnabled(
                this, chatInfo!!.id,
                item.isChecked
            )
        } else if (id == R.id.menu_chat_translation) {
            // The flag is stored in preferences "rxs" under "TlsN" plus the app language plus the
            // partner language, e.g. app "en" and partner "de" give "TlsNende".
            item.setChecked(!item.isChecked)
            val key = chatInfo!!.getLanguage()
            val hadTls = item.isChecked
            getSharedPreferences("rxs", MODE_PRIVATE)
                .edit()
                .putBoolean("TlsN" + AppUtils.getLanguageCode() + key, hadTls)
                .apply()
        } else if (id == R.id.action_video_chat) {
            // Calls are offered only after the partner has replied. The choice list is index 0
            // video, 1 audio, handled by VideoChatClickListener.
            if (!adapter!!.hasReply()) {
                NeedReplyDialog(this).show()
            } else {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.video_chat)
                val items = arrayOf(
                    getString(R.string.call_video),
                    getString(R.string.call_audio)
                )
                builder.setItems(
                    items,
                    VideoChatClickListener(
                        this
                    )
                )
                builder.show()
            }
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPause() {
        // The flag is cleared before super so events arriving during pause are already filtered.
        resumed = false
        super.onPause()
        TrackingInstant.markInactive()
        UserProfileLoader.getInstance()
        SessionManager.setCurrentUser(this, chatInfo)
        try {
            sensorManager!!.unregisterListener(this)
        } catch (ex: Exception) {
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // PermissionHelper sees the result first; super runs only when it does not handle it.
        if (permissionHelper != null && permissionHelper!!.handlePermissionResult(
                requestCode,
                permissions,
                grantResults
            )
        ) {
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        // Reopening the chat stops pending loader tasks and clears this chat's notification.
        resumed = true
        super.onResume()
        TrackingInstant.markActive()
        UserProfileLoader.stopTasks()
        NotificationHelper.cancelNotification(
            this,
            chatInfo!!.id
        )
        try {
            sensorManager!!.registerListener(
                this,
                sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        } catch (ex: Exception) {
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        try {
            if (event.sensor.type == Sensor.TYPE_PROXIMITY) {
                event.values[0]
            }
        } catch (e: Exception) {
            e.message
            e.printStackTrace()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    /**
     * super.onStart runs first, and the fragment that assigns messageList has its view created as
     * the activity's fragments start. On API 33 and later the receiver is not exported, so other
     * apps cannot deliver broadcasts to it.
     */
    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(messageReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(messageReceiver, receiverFilter)
        messageList.visibility = View.VISIBLE
    }

    override fun onStop() {
        // Unregistering here pairs with onStart, so broadcasts arriving while stopped are never
        // seen.
        super.onStop()
        unregisterReceiver(messageReceiver)
        messageList.visibility = View.GONE
    }

    /* show the chat partner's name in the title bar */
    fun updateTitle() {
        // The name goes through emoji parsing before display.
        val tv = findViewById<TextView>(R.id.tv_title)
        tv.text = AppUtils.toEmojiText(
            this, chatInfo!!.getDisplayName(this)
        )
    }

    /**
     * 1204 shows the block/report dialog itself and returns null. 1194 and 1189 return dialogs for
     * the caller to show.
     */
    override fun onCreateDialog(id: Int, args: Bundle?): Dialog? {
        if (id == 1204) {
            BlockReportDialog(
                this,
                chatInfo!!.id,
                getString(R.string.r_u_sure_unmatch),
                ChatDialogListener(
                    this
                )
            ).show()
        } else if (id == 1194) {
            return MessageDetailsDialog(this)
        } else if (id == 1189) {
            return MessageActionDialog(this, chatInfo, permissionHelper)
        }
        return null
    }

    /**
     * Loads the profile of a chat opened before login once SessionManager runs its waiting tasks;
     * the result comes back through ChatEventForwarder on the UI thread.
     */
    class ChatActivityHandler(@JvmField val activity: ChatActivity, private val uid: String) :
        TimedTask(System.currentTimeMillis()) {
        @JvmField
        val outer: ChatActivity = activity

        /**
         * loadProfileOnce gets the activity as context and the uid captured when the link was
         * parsed.
         */
        override fun execute() {
            UserProfileLoader.getInstance().loadProfileOnce(activity, uid, ChatEventForwarder(this))
        }
    }

    /** The editor's result callback; EditedImageRunnable reads the activity it belongs to. */
    abstract class ImageEditHandler(@JvmField val activity: ChatActivity) :
        ActivityResultCallback<ActivityResult>

    class NeedReplyDialog(context: Context) : Dialog(context) {
        /**
         * A transparent background lets the layout's own shape show, and the no-title feature is
         * requested before setContentView, as the platform requires.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val w = window
            w!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_needreply)
            findViewById<View>(android.R.id.button1).setOnClickListener(
                ClickHandler(
                    this
                )
            )
        }
    }

    /**
     * Reads one chat's title row. Example: id 96354 queries the history content URI with
     * "title/96354" appended, using the columns in PROJECTION.
     */
    class TitleCursorLoader(
        context: Application,
        private val id: Long
    ) :
        CursorLoaders.CursorLoader(context) {
        override fun getProjection(): Array<String> {
            return PROJECTION
        }

        override fun getUri(): Uri {
            return ChatHistoryUris.CONTENT_URI.buildUpon()
                .appendPath("title")
                .appendPath("" + id)
                .build()
        }
    }

    /**
     * Holds one TitleCursorLoader for its whole life and closes the loader's open cursor when
     * cleared.
     */
    class MessageViewModel(application: Application, id: Long) :
        AndroidViewModel(application) {
        val cursorLoader: TitleCursorLoader

        override fun onCleared() {
            cursorLoader.cursor?.close()
        }

        /**
         * NewInstanceFactory cannot pass arguments, so create builds the model with application
         * and id. It ignores modelClass, which matches the get call in onActivityCreated because
         * that asks for MessageViewModel.
         */
        class MessageViewModelFactory(private val application: Application, private val id: Long) :
            ViewModelProvider.NewInstanceFactory() {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MessageViewModel(application, id) as T
            }
        }

        init {
            cursorLoader = TitleCursorLoader(application, id)
        }
    }

    companion object {
        /**
         * Lives in the companion, so the 500 ms throttle in sendText spans every ChatActivity
         * instance.
         */
        private var lastSendTime: Long = 0

        @JvmField
        val PROJECTION: Array<String> =
            arrayOf<String>("_id", "note", "myself", "created", "tm")

        /**
         * Sends the typed text when Enter or D-pad center is pressed.
         */
        @JvmStatic
        fun onEnterPressed(
            activity: ChatActivity,
            inputText: MyEditText, keyCode: Int,
        ): Boolean {
            // A send on key-down clears the field, so the matching key-up sees empty text and
            // falls through. Any other key, or Enter on empty text, disables the back callback on
            // API 33 and later and returns false, so the field handles the key.
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    if (inputText.text!!.isNotEmpty()) {
                        // user hit the enter button
                        activity.sendText(inputText.text.toString(), true)
                        return true
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.backCallback!!.isEnabled = false
            }
            return false
        }

        /** A user id from an aha://chat/ link: letters, digits, '_' and '-' only. */
        @JvmStatic
        fun isValidUserId(userId: String): Boolean {
            // isLetterOrDigit accepts any Unicode letter or digit, not just ASCII. Example:
            // "u_1-a" passes, while "" and "a.b" fail.
            return userId.isNotEmpty() && userId.all { it.isLetterOrDigit() || it == '_' || it == '-' }
        }

        @JvmStatic
        fun openImageEditor(activity: ChatActivity, data: Uri) {

            // The editor gets the media URI as a string under "uriPic". Its result comes back
            // through imagePicker's callback.
            val intent = Intent(activity, EditImageActivity::class.java)
            val uriStr = data.toString()
            intent.putExtra("uriPic", uriStr)
            activity.imagePicker!!.launch(intent)
        }

        /**
         * These static accessors expose the activity's private fields to code outside this class.
         */
        @JvmStatic
        fun getMediaHelper(ca: ChatActivity): CameraPhotoHelper? {
            return ca.mediaHelper
        }

        @JvmStatic
        fun getLaunchIntent(ca: ChatActivity): Intent? {
            return ca.launchIntent
        }

        @JvmStatic
        fun getBackCallback(ca: ChatActivity): OnBackPressedCallback? {
            return ca.backCallback
        }

        @JvmStatic
        fun getMessageIndex(ca: ChatActivity): Int {
            return ca.messageIndex
        }

        @JvmStatic
        fun applyChatSafely(ca: ChatActivity, f: ChatUser) {
            try {
                ca.bindChat(f)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        @JvmStatic
        fun applyChatFromBroadcast(ca: ChatActivity, f: ChatUser) {
            ca.bindChat(f)
        }
    }
}
