/*
 * Shows a chat screen with one contact. onCreate resolves that contact from the launch-intent
 * extras and adds a HistoryFragment. The fragment's view comes from createView, and its adapter is
 * filled by a HistoryViewModel cursor loader keyed to the contact. Outgoing text passes sendText's
 * throttle and duplicate checks before UserProfileLoader.dispatchRequest sends it. Broadcasts are
 * received between onStart and onStop: they refresh the adapter, show send errors or apply contact
 * updates. The proximity listener is registered between onResume and onPause, and the resumed flag
 * gates volume-key handling. contact must be set in onCreate before the fragment reads it, and
 * createView must run before initAdapter, which needs recyclerView.
 */
package com.velbetro.sayhi

import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Build
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.dialog.MessageActionDialog
import app.dialog.MessageDetailsDialog
import app.ads.ChatStore
import app.ads.NotificationHelper
import app.ads.SessionManager
import app.ads.UserProfileLoader
import app.callbacks.ChatAdapter
import app.chat.ActivityNavigator
import app.chat.AppUtils
import app.chat.CameraPhotoHelper
import chat.PermissionHelper
import app.torvavik.ui.OthersProfileActivity
import app.torvavik.ui.R

import com.velbetro.sayhi.profile.SafetyTipsActivity

import common.customview.RoundDrawable

import app.listener.AdapterProvider

import promo.ChatUser

import view.ViewInflater

import provider.ChatHistoryUris

import loader.CursorLoaders

class ChatOfficialActivity : SwipeActionBarActivity(), View.OnClickListener, AdapterProvider,
    SwipeRefreshLayout.OnRefreshListener, SensorEventListener {
    /**
     * Hosts the chat view. The activity's recyclerView, inputField, historyButton and
     * refreshLayout are all assigned by createView during onCreateView, which the lifecycle runs
     * before onActivityCreated uses them.
     */
    class HistoryFragment : Fragment() {
        private lateinit var activity: ChatOfficialActivity

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            activity = getActivity()!! as ChatOfficialActivity
            // initAdapter needs recyclerView from createView and contact from the activity's
            // onCreate.
            initAdapter(activity, getContact(activity))
            val launchIntent = getLaunchIntent(activity)
            // Text passed in the "ya.txt" extra is turned into emoji text and replaces the current
            // selection; when nothing is selected, start equals end and the text is inserted at
            // the cursor.
            if (launchIntent.hasExtra("ya.txt")) {
                val addTxt = launchIntent.getStringExtra("ya.txt")
                val inputField = getInputField(activity)
                val builder = AppUtils.toEmojiText(activity, addTxt)
                val selectionStart = inputField.selectionStart
                val selectionEnd = inputField.selectionEnd
                inputField.editableText.replace(selectionStart, selectionEnd, builder)
            }
            val user = getContact(activity)
            // The loader key is the hash of the contact id, or the initial index when the id is
            // empty; for example, an empty id with initialIndex 4 gives key 4.
            val l = if (user.id.isNotEmpty()) user.id.hashCode().toLong() else getInitialIndex(activity).toLong()
            // The provider is scoped to this fragment, so the same model and its loader are reused
            // across configuration changes instead of being rebuilt.
            val viewModel = ViewModelProvider(
                this, HistoryViewModel.HistoryViewModelFactory(
                    requireActivity().application, l
                )
            )[HistoryViewModel::class.java]
            // Every cursor the loader emits is swapped into the adapter; observing with the view
            // lifecycle stops updates once the view is destroyed.
            viewModel.loader.observe(viewLifecycleOwner) { cursor ->
                ChatAdapter.swapCursor(getAdapter(activity)!!,
                    cursor
                )
            }
        }

        override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View {
            return createView(getActivity()!! as ChatOfficialActivity)
        }
    }

    /**
     * Owns the HistoryLoader; onCleared closes the loader's current cursor, if any, when the
     * model's scope ends.
     */
    class HistoryViewModel(application: Application, id: Long) : AndroidViewModel(application) {
        val loader = HistoryLoader(application, id)

        override fun onCleared() {
            loader.cursor?.close()
        }

        /**
         * Needed because HistoryViewModel takes an application and a key that the default factory
         * cannot supply; create ignores modelClass and always returns a HistoryViewModel.
         */
        class HistoryViewModelFactory(private val application: Application, private val key: Long) :
            ViewModelProvider.NewInstanceFactory() {

            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return HistoryViewModel(application, key) as T
            }
        }
    }

    class HistoryLoader(application: Application, private val contactId: Long) :
        CursorLoaders.CursorLoader(application) {
        /**
         * Builds CONTENT_URI/title/<contactId>; for example, contactId 42 gives a path ending in
         * title/42.
         */
        override fun getUri(): Uri =
            ChatHistoryUris.CONTENT_URI.buildUpon().appendPath("title")
                .appendPath(contactId.toString()).build()

        override fun getProjection(): Array<String> = PROJECTION
    }

    /**
     * A runnable to send media images.
     */
    class MediaSendTask(private val activity: ChatOfficialActivity, private val uri: Uri) : Runnable {

        /**
         * Saves the uri as an image on whichever thread runs this task, then sends the saved path;
         * nothing is sent when saving returns null, and send failures are only printed.
         */
        override fun run() {
            val act = activity
            val path = AppUtils.saveUriAsImage(act, uri)

            if (path != null) {
                try {
                    SessionManager.getInstance(act).sendPath(path)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Trims the text and ignores it if empty. It then refuses sends less than 900 ms apart and
     * exact repeats of the previous message, and otherwise dispatches the message to the contact
     * and clears the field.
     */
    private fun sendText(text: String) {
        val msg = text.trim()
        if (msg.isNotEmpty()) {
            val tm = System.currentTimeMillis()
            // lastSendTime lives in the companion, so the interval spans instances; for example,
            // sends at 10000 and 10500 ms differ by 500, so the second is refused with a toast.
            if ((tm - lastSendTime) < 900L) {
                AppUtils.showLongToastRes(this@ChatOfficialActivity, R.string.error_action_too_fast)
                return
            }
            // The time is recorded before the duplicate check, so a refused duplicate still
            // restarts the 900 ms window.
            lastSendTime = tm
            // The comparison uses trimmed text, so "hi" and " hi " count as the same message.
            if (msg == lastSentText) {
                AppUtils.showLongToastRes(this@ChatOfficialActivity, R.string.warning_no_duplicate_words)
                return
            }
            lastSentText = msg

            UserProfileLoader.dispatchRequest(
                this@ChatOfficialActivity,
                this@ChatOfficialActivity.contact.id,
                msg,
                true,
                null,
                null
            )
            // The field is cleared only after a dispatch; when either check refuses the send, the
            // typed text stays.
            inputField.setText("")
            AppUtils.hideKeyboard(this, inputField)
        }
    }

    /**
     * Handles clicks on the title, send, report, help, media and history views
     *
     * @param view the view that was clicked
     */
    override fun onClick(view: View) {
        val id = view.id
        // The title opens the contact's profile for a result; onActivityResult reloads the contact
        // under REQUEST_CHANGE_USER_INFO.
        if (id == android.R.id.title) {
            val contactId = contact
            val intent = Intent(
                this,
                OthersProfileActivity::class.java
            )
            intent.putExtra("app.torvavik.dt", contactId.id)
            intent.putExtra("app.torvavik.dt8", 0)
            startActivityForResult(intent, REQUEST_CHANGE_USER_INFO)
            ActivityNavigator.animateOpen(this)
        } else if (id == R.id.bt_voice_or_send) {
            // Even with empty text, the panel swap below still runs: progress is hidden and
            // primary is shown.
            val str = inputField.text.toString()
            if (str.isNotEmpty()) sendText(str)
            findViewById<View>(android.R.id.progress).visibility = View.GONE
            findViewById<View>(android.R.id.primary).visibility = View.VISIBLE
        } else if (id == android.R.id.button1) {
            // button1 does the reverse of a send: it hides primary and shows progress.
            findViewById<View>(android.R.id.primary).visibility = View.GONE
            findViewById<View>(android.R.id.progress).visibility = View.VISIBLE
        } else if (id == android.R.id.button2) {
            val intent = Intent(
                this,
                SafetyTipsActivity::class.java
            )
            intent.putExtra("app.torvavik.dt", "https://www.app-support.example/help.html")
            intent.putExtra("app.torvavik.dt2", getString(R.string.plugin_sayhihelp))
            startActivity(intent)
            ActivityNavigator.animateOpen(this)
        } else if (id == android.R.id.secondaryProgress) {
            // Item 0 of the select_media array opens the camera; any other item opens the media
            // picker.
            AlertDialog.Builder(
                this
            ).setTitle(R.string.select_media).setItems(
                R.array.select_media
            ) { _, i ->
                if (i == 0) {
                    mediaPicker.requestCamera(false)
                } else {
                    mediaPicker.launchMediaPicker()
                }
            }.show()
        } else if (id == R.id.bt_view_history) {
            // The history button that leads here is made visible by onRefresh.
            ChatScreens.openHistory(this, contact, initialIndex)
        }
    }

    /**
     * Loads the contact from the launch intent and sets up the fragment, sensor and helpers.
     * @param icicle the saved bundled instance state.
     */
    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        val it = intent
        launchIntent = it
        // With an id extra, the profile is looked up and must exist, because the !! throws
        // otherwise; dt3 is then read as an int index with default 0, while the other branch reads
        // dt3 as a string.
        if (it.hasExtra("app.torvavik.dt")) {
            contact = UserProfileLoader.queryProfile(this, it.getStringExtra("app.torvavik.dt"))!!
            if (it.hasExtra("app.torvavik.dt3")) {
                initialIndex = it.getIntExtra("app.torvavik.dt3", 0)
            }
        } else {
            // Without an id extra, the contact is built from extras. The "app.torvavik.dt4" value
            // defaults to 1.
            val cu = ChatUser(
                it.getIntExtra("app.torvavik.dt4", 1),
                it.getStringExtra("app.torvavik.dt2"),
                it.getStringExtra("app.torvavik.dt3")
            )
            // dt5 defaults to 0 when absent, and dt6 is applied only when present.
            cu.setTime(it.getLongExtra("app.torvavik.dt5", 0))
            if (it.hasExtra("app.torvavik.dt6")) {
                cu.setInfo(
                    it.getStringExtra("app.torvavik.dt6")
                )
            }
            contact = cu
        }
        val fm = supportFragmentManager
        // The fragment is added only when content holds none, so recreation, where the fragment
        // manager restores the old fragment, does not stack a second copy.
        if (fm.findFragmentById(android.R.id.content) == null) {
            val ft = fm.beginTransaction()
            ft.add(android.R.id.content, HistoryFragment())
            ft.commit()
        }
        // contact is set by this point, so its pending notification can be cancelled by id.
        NotificationHelper.cancelNotification(this, contact.id)
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        permissionHelper = PermissionHelper(this)
        // The camera and picker helper reports back through a CallbackAdapter bound to this
        // activity.
        mediaPicker = CameraPhotoHelper(
            this,
            CallbackAdapter(this)
        )
    }

    /**
     * Called on creating dialogs
     * @param id the id of the dialog to be created
     *
     * @return the dialog corresponding to the id provided, null is the id doesn't have a
     * corresponding dialog
     */
    @Deprecated("Deprecated in Java")
    override fun onCreateDialog(id: Int): Dialog? {
        // Delegates with null args, so both overloads share one id table.
        return onCreateDialog(id, null)
    }

    /**
     * Called on creating dialogs
     * @param id the id of the dialog to be created
     * @param args bundle args to pass to the dialog
     *
     * @return the dialog corresponding to the id provided, null is the id doesn't have a
     * corresponding dialog
     */
    @Deprecated("Deprecated in Java")
    override fun onCreateDialog(id: Int, args: Bundle?): Dialog? {
        return when (id) {
            // 1189 builds a MessageActionDialog for the current contact using permissionHelper,
            // 1194 builds a MessageDetailsDialog, and any other id gives null.
            1189 -> MessageActionDialog(
                this,
                contact,
                permissionHelper
            )

            1194 -> MessageDetailsDialog(
                this
            )

            else -> null
        }
    }

    /**
     * Both this property and getChatAdapter return the field, which stays null until initAdapter
     * runs from the fragment.
     */
    val adapter: ChatAdapter?
        get() = chatAdapter

    override fun getChatAdapter(): ChatAdapter? = chatAdapter

    override fun onDestroy() {
        super.onDestroy()
        val adapter = adapter
        // The !! assumes the fragment built the adapter before the activity is destroyed.
        adapter!!.resetImageHelper()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating any items.
        return true
    }

    /**
     * Handles the volume keys while resumed
     *
     * @param keyCode the key code of the key entered
     * @param event the key event object
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While not resumed, no key is consumed and super is not consulted.
        if (!resumed) return false
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // Both volume keys adjust STREAM_MUSIC, show the system volume UI and consume the
                // event.
                audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI
                )
                return true
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI
                )
                return true
            }

            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Ignores key releases while not resumed
     *
     * @param keyCode the key code of the key released
     * @param event the key event object
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return if (!resumed) false else super.onKeyUp(keyCode, event)
    }

    /**
     * Called when one of the options menu items are selected
     *
     * @param item the menu item being selected
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home finishes through ActivityNavigator with false instead of the default up
            // navigation.
            ActivityNavigator.finish(
                this, false
            )
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called when paused and stops listening to the proximity sensor
     */
    override fun onPause() {
        // resumed is cleared before super so key handling stops at once; a failure to unregister
        // is ignored.
        resumed = false
        super.onPause()
        try {
            sensorManager.unregisterListener(this)
        } catch (ignored: Exception) {
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val helper = permissionHelper
        // The helper gets the first claim on the result; super sees it only when the helper is
        // null or did not handle it.
        if (helper == null || !helper.handlePermissionResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onRefresh() {
        // Pulling to refresh reveals the history button once the adapter holds at least 300 items,
        // fading it in only on the change to visible; 299 items leave it hidden.
        if (adapter!!.itemCount >= 300 && historyButton.visibility != View.VISIBLE) {
            historyButton.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
            historyButton.startAnimation(animation)
        }
        // The spinner is stopped at once because no load is started here.
        refreshLayout.isRefreshing = false
    }

    /**
     * Method to implement SensorEventListener method. Reads the proximity sensor value.
     *
     * @param event the sensor event
     */
    override fun onSensorChanged(event: SensorEvent) {
        try {
            if (event.sensor.type == Sensor.TYPE_PROXIMITY) {
                val distance = event.values[0]
            }
        } catch (e: Exception) {
            e.message
            e.printStackTrace()
        }
    }

    /**
     * Called when resumed and starts listening to the proximity sensor
     */
    public override fun onResume() {
        // resumed is set before super, and the proximity listener is registered at normal rate;
        // registration errors are swallowed.
        resumed = true
        super.onResume()
        try {
            sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Called when started and registers the broadcast receiver.
     */
    override fun onStart() {
        super.onStart()
        // From API 33, the receiver is registered as not exported to other apps; older versions
        // use the plain registration.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(receiver, filter)
    }

    /**
     * Called when stopped and unregisters the broadcast receiver.
     */
    override fun onStop() {
        super.onStop()
        // Paired with onStart, so broadcasts arrive only while the activity is started.
        unregisterReceiver(receiver)
    }

    /**
     * Activity result for the profile screen and for deleting a message
     *
     * @param requestCode the request code of the result.
     * @param resultCode the result code
     * @param data the data intent involved in the activity result
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (requestCode == REQUEST_CHANGE_USER_INFO) {
                // A non-OK result or a missing profile leaves the current contact unchanged.
                if (resultCode != RESULT_OK) return
                val cu =
                    UserProfileLoader.queryProfile(this, contact.id) ?: return
                contact = cu
                applyContact(cu)
            } else if (requestCode == REQUEST_DELETE_MESSAGE) {
                if (resultCode == RESULT_OK) {
                    // The message id comes from the dt extra, or -1 if absent; missing data or
                    // extras make the !! throw, and the catch below prints that.
                    val msgId = data!!.extras!!.getLong("app.torvavik.dt", -1)
                    ChatStore.deleteMessage(contentResolver, contact.id, msgId)
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Called when the accuracy of the sensor has changed
     *
     * @param sensor the sensor where the accuracy has changed
     * @param accuracy the new sensor accuracy
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * The broadcast receiver for messages sent to this activity.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            try {
                val action = intent.action
                val adapter = adapter
                // nmsg first stops UserProfileLoader tasks, then refreshes the list only when dt2
                // names the current contact and an adapter exists; ya.sdr does the same refresh
                // without stopping tasks.
                if (action == "app.torvavik.nmsg") {
                    UserProfileLoader.stopTasks()
                    val fromId = intent.getStringExtra("app.torvavik.dt2")
                    if (fromId != null && fromId == contact.id && adapter != null) {
                        adapter.notifyDataSetChanged()
                    }
                } else if (action == "ya.sdr") {
                    val fromId = intent.getStringExtra("app.torvavik.dt2")
                    if (fromId != null && fromId == contact.id && adapter != null) adapter.notifyDataSetChanged()
                } else if (action == "app.torvavik.emsg") {
                    val errCode = intent.getIntExtra("app.torvavik.dt", -1)
                    // Codes 192 and 122 each show their own string resource. Any other code shows
                    // the dt2 text if present, or a plain "error" toast otherwise.
                    if (errCode == 192) {
                        AppUtils.showLongToastRes(this@ChatOfficialActivity, R.string.error_action_too_fast)
                        return
                    } else if (errCode == 122) {
                        AppUtils.showLongToastRes(this@ChatOfficialActivity, R.string.error_daily_limit_reached)
                        return
                    }
                    val errmsg = intent.getStringExtra("app.torvavik.dt2")
                    if (errmsg != null) {
                        AppUtils.showLongToast(this@ChatOfficialActivity, errmsg)
                        return
                    }
                    AppUtils.showLongToast(this@ChatOfficialActivity, "error")
                } else if (action == "ya.up") {
                    // ya.up applies a parcelled ChatUser only when its id matches the current
                    // contact.
                    val cu = intent.getParcelableExtra<android.os.Parcelable>("app.torvavik.dt") as ChatUser?
                    if (cu != null && cu.id == contact.id) updateContact(this@ChatOfficialActivity, cu)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The intent filter for this activity context
     */
    private val filter: IntentFilter = IntentFilter().also {
        // These four actions are the ones onReceive branches on.
        it.addAction("app.torvavik.emsg")
        it.addAction("app.torvavik.nmsg")
        it.addAction("ya.sdr")
        it.addAction("ya.up")
    }

    private lateinit var launchIntent: Intent
    private lateinit var contact: ChatUser
    /**
     * historyButton, recyclerView, inputField and refreshLayout are assigned in createView, and
     * launchIntent and contact in onCreate; reading one earlier throws.
     */
    private lateinit var historyButton: View
    private lateinit var recyclerView: RecyclerView
    private var chatAdapter: ChatAdapter? = null
    private var initialIndex = 0
    private lateinit var inputField: EditText
    private lateinit var sensorManager: SensorManager
    private lateinit var refreshLayout: SwipeRefreshLayout
    private val messageStore = UserProfileLoader.getInstance()
    /**
     * Starts true, and onResume and onPause toggle it to gate onKeyDown and onKeyUp.
     */
    var resumed: Boolean = true

    private lateinit var mediaPicker: CameraPhotoHelper
    private var permissionHelper: PermissionHelper? = null

    /**
     * Copies the display name and image from b into the held contact, sets the action-bar title,
     * and hands b to the adapter if one exists.
     */
    private fun applyContact(b: ChatUser) {
        val title = b.getDisplayName()
        contact.setName(title)
        supportActionBar!!.title = title
        contact.setInfo(b.img)
        this@ChatOfficialActivity.chatAdapter?.setConversation(
            b
        )
    }

    companion object {
        private const val REQUEST_CHANGE_USER_INFO = 155
        private const val REQUEST_DELETE_MESSAGE = 1232

        /**
         * Companion fields live for the whole process, so the throttle and duplicate check are
         * shared by every ChatOfficialActivity instance.
         */
        private var lastSendTime = 0L
        private var lastSentText = ""
        private fun updateContact(
            activity: ChatOfficialActivity,
            b: ChatUser
        ) = activity.applyContact(b)

        /**
         * Requires recyclerView from createView; it also registers b as SessionManager's current
         * user.
         */
        private fun initAdapter(
            activity: ChatOfficialActivity,
            b: ChatUser
        ) {
            val ad = ChatAdapter(activity, b, activity.recyclerView)
            activity.chatAdapter = ad
            activity.recyclerView.adapter = ad
            SessionManager.setCurrentUser(activity, b)
        }

        @JvmStatic
        fun sendMessage(activity: ChatOfficialActivity, s: String) {
            activity.sendText(s)
        }

        @JvmStatic
        fun getAdapter(activity: ChatOfficialActivity) = activity.chatAdapter

        private fun getContact(activity: ChatOfficialActivity) = activity.contact
        private fun getInputField(activity: ChatOfficialActivity) = activity.inputField

        @JvmStatic
        fun getHistoryButton(activity: ChatOfficialActivity) = activity.historyButton
        private fun getMediaPicker(activity: ChatOfficialActivity) = activity.mediaPicker

        private fun getLaunchIntent(activity: ChatOfficialActivity) = activity.launchIntent

        private fun getMessageStore(activity: ChatOfficialActivity) = activity.messageStore
        private fun getInitialIndex(activity: ChatOfficialActivity) = activity.initialIndex

        /**
         * Inflates chat_official and stores its views on the activity; a null activity throws at
         * the !!.
         */
        private fun createView(activity: ChatOfficialActivity?): View {
            val view = ViewInflater.inflate(activity, R.layout.chat_official, false)!!
            activity!!.historyButton = view.findViewById(R.id.bt_view_history)
            activity.historyButton.setOnClickListener(activity)
            val rv = view.findViewById<RecyclerView>(android.R.id.list)
            val lm = AppUtils.createLayoutManager()
            // reverseLayout lays item 0 out at the bottom of the list.
            lm.reverseLayout = true
            rv.layoutManager = lm
            activity.refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.progressbar).apply {
                setOnRefreshListener(
                    activity
                )
            }
            rv.addOnScrollListener(ChatOfficialScrollListener(activity, lm))
            activity.recyclerView = rv
            // Official contacts get the round message-center logo and a hidden primary panel, and
            // none of their input views are wired or assigned to inputField. All other contacts
            // get the edit text, send, media, report and help views wired to onClick.
            if (activity.contact.isOfficial()) {
                val drawable = RoundDrawable(
                    activity, BitmapFactory.decodeResource(activity.resources, R.drawable.avatar_message_center_small)
                )
                activity.supportActionBar!!.setLogo(drawable)
                view.findViewById<View>(android.R.id.primary).visibility = View.GONE
            } else {
                val editText = view.findViewById<EditText>(R.id.et)
                // Key presses in the field go to ChatInputKeyListener, which gets both the
                // activity and the field.
                editText.setOnKeyListener(ChatInputKeyListener(activity, editText))
                activity.inputField = editText
                view.findViewById<View>(R.id.bt_voice_or_send).setOnClickListener(activity)
                view.findViewById<ImageView>(android.R.id.secondaryProgress).setOnClickListener(activity)
                view.findViewById<Button>(android.R.id.button1).also {
                    it.text = activity.getString(R.string.report_issue)
                    it.setOnClickListener(activity)
                }
                view.findViewById<Button>(android.R.id.button2).also {
                    it.text = activity.getString(R.string.plugin_sayhihelp)
                    it.setOnClickListener(activity)
                }

            }

            return view
        }

        /**
         * Column order for HistoryLoader, whose getProjection returns this same array.
         */
        @JvmField
        val PROJECTION = arrayOf(
            "_id",
            "note",
            "myself",
            "created",
            "tm"
        )
    }
}
