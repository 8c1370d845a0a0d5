/*
 * Shows one conversation's messages in a RecyclerView, reading every row from a single shared
 * Cursor. The cursor's columns are used as id (0), text (1), status (2), time (3) and translation
 * (4). getItemViewType derives the message type from the text and, together with whether status is
 * above 2, picks a view type. onCreateViewHolder builds the matching holder and onBindViewHolder
 * fills it, marking the conversation seen for rows with a low status. swapCursor replaces the
 * cursor, may post a scroll to the newest row and triggers the empty-state observer. Every
 * accessor moves the same cursor, so its position only holds right after each moveToPosition call.
 */
package app.callbacks

import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.torvavik.ui.R
import app.torvavik.ui.TrackingInstant

import strings.ConcatBuilder
import app.dispatch.DispatchRunnable
import com.velbetro.sayhi.ChatScreens
import app.dialog.MessagePreview
import common.MessageViewHolder
import ui.BannerBinding as PromptViewHolder
import app.ads.ChatMessageUtils
import app.ads.ChatPrefs
import app.ads.ChatStore
import app.ads.DispatchTask
import app.ads.ItemClickDispatcher
import app.ads.ServerUrls
import app.ads.UserProfileLoader
import q4.ChatBubbleStyler
import api.PhotoLoader
import api.ProfileRequest
import promo.ChatUser
import promo.Group
import promo.PromoItem
import app.chat.AppUtils
import app.chat.ChatStarter
import app.chat.DrawableCache

import com.bumptech.glide.Glide
import com.velbetro.sayhi.crop.PositionScrollTask
import com.velbetro.sayhi.profile.ImageViewActivity2
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity

import common.customview.BubbleImageView
import common.customview.MyViewHolder
import ui.RoundedOutlineProvider

import java.text.DateFormat
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap

/**
 * Row ids come from cursor column 0, so the adapter reports stable ids. recyclerView may be null:
 * swapCursor then skips its auto-scroll, while scrollToItem and scrollToItemSafely throw.
 */
class ChatAdapter(
    val activity: FragmentActivity,
    private var conversation: ChatUser,
    private val recyclerView: RecyclerView?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = activity.layoutInflater
    /**
     * Holds the drawables loaded for type 3 image rows; resetImageHelper releases them all.
     */
    protected val imageLoader: DrawableCache = DrawableCache(activity)

    /**
     * 80 dp converted to pixels, used as both width and height of the text view in view types 0
     * and 2.
     */
    protected val avatarSizePx: Int
    /**
     * Key passed to ChatStore.markAsSeen. It is computed once from the id of the conversation
     * given at construction, and setConversation only updates hino, so it never changes.
     */
    private var conversationHash: Int = conversation.id.hashCode()
    @JvmField
    protected var cursor: Cursor? = null
    /**
     * Row last long-pressed through showItemMenu; isSelectedFailed reads it.
     */
    private var selectedPosition: Int = 0
    /**
     * Set on the first server profile request for the first-match card, so later binds of that
     * card do not send another request.
     */
    private var profileRequested = false
    init {
        val chatPrefs = ChatPrefs.defaultMode
        activity.getSharedPreferences("rxs", 0).getString("displayName", "")
        // Called before the observer is registered, because RecyclerView refuses to change the
        // stable-id setting while the adapter has registered observers.
        setHasStableIds(true)
        // The observer only reacts to onChanged, which the notifyDataSetChanged call in swapCursor
        // raises.
        registerAdapterDataObserver(EmptyStateObserver())
        avatarSizePx = AppUtils.dpToPx(activity, 80)
    }

    /**
     * Shows or hides the activity's android.R.id.empty view after each full data change. The view
     * is looked up lazily, the first time the list is empty while a cursor is set, so before that
     * moment nothing is hidden. A null cursor with zero rows leaves the view as it is.
     */
    private inner class EmptyStateObserver: RecyclerView.AdapterDataObserver() {

        private var emptyView: View? = null

        override fun onChanged() {
            val itemCount = itemCount
            try {
                if (itemCount == 0) {
                    if (cursor != null) {
                        if (emptyView == null) {
                            emptyView = activity.findViewById(android.R.id.empty)
                        }
                        emptyView?.visibility = View.VISIBLE
                    }
                } else if (emptyView?.visibility != View.GONE && emptyView != null) {
                    emptyView?.apply {
                        startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out) )
                        visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                e.message
                e.printStackTrace()
            }
        }
    }

    /**
     * Picks one of four row layouts: own or partner side, combined with a picture bubble or a text
     * bubble.
     */
    private fun inflateItemView(isMe: Boolean, parent: ViewGroup, isPicMessage: Boolean): View {
        return if (isPicMessage) {
            inflater.inflate(
                if (isMe) R.layout.sub_chat_view_pic_me else R.layout.sub_chat_view_pic_others,
                parent, false
            )
        } else {
            inflater.inflate(
                if (isMe) R.layout.sub_chat_view_me else R.layout.sub_chat_view_others,
                parent, false
            )
        }
    }

    /**
     * Does anything only when both cursors exist and the new one has more rows. For example, an
     * old cursor of 10 rows and a new one of 11 give lastPosition 10. The status of the new last
     * row decides the direction: above 2 counts as an own message. moveToLast leaves the cursor on
     * that row.
     */
    private fun scrollIfNewMessage(oldCursor: Cursor?, newCursor: Cursor?) {
        val recyclerView = this.recyclerView ?: return
        if (oldCursor == null || newCursor == null || oldCursor.count >= newCursor.count) {
            return
        }
        newCursor.moveToLast()
        val isSent = newCursor.getShort(2) > 2
        val lastPosition = newCursor.count - 1
        // An outgoing message always jumps to the new last row. An incoming one scrolls only when
        // layoutManager.findLastVisibleItemPosition() equals the old last index (9 in the example), so a user reading older
        // rows is not pulled down.
        if (isSent) {
            recyclerView.post(PositionScrollTask(this, lastPosition, 1))
        } else if (recyclerView.layoutManager is LinearLayoutManager) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (layoutManager.findLastVisibleItemPosition() == oldCursor.count - 1) {
                recyclerView.post(DispatchTask(this, lastPosition, 2))
            }
        }
    }

    /**
     * Only the hino value is copied into the existing conversation object, and only when it is
     * non-null and differs. The id and conversationHash stay unchanged.
     */
    fun setConversation(thatConv: ChatUser) {
        val thatHino = thatConv.hino
        if (thatHino != null && thatHino != conversation.hino) {
            conversation.setHino(thatHino)
        }
    }

    fun runOnUi(cursor: Cursor) {
        // The cursor is handed to DispatchRunnable, which runs on the activity's UI thread rather
        // than on the calling thread.
        val runnable = DispatchRunnable(this, 12, cursor)
        activity.runOnUiThread(runnable)
    }

    fun resetImageHelper() {
        imageLoader.recycleAll()
    }

    fun getCursor() = cursor

    /**
     * Requires a non-null cursor and returns column 1 of the row. Like the other accessors, it
     * leaves the shared cursor on that row.
     */
    fun getMessageText(position: Int): String? {
        val c = cursor!!
        c.moveToPosition(position)
        return c.getString(1)
    }

    /**
     * Column 3 is the time that onBindViewHolder formats and compares in milliseconds.
     */
    fun getMessageTime(position: Int): Long {
        val c = cursor!!
        c.moveToPosition(position)
        return c.getLong(3)
    }

    fun getSelectedPosition() = selectedPosition

    /**
     * Scans from the first row and stops at the first row of type 0, 12 or 3 whose status is 2 or
     * lower. With no cursor, or no such row, it returns false.
     */
    fun hasPendingMessages(): Boolean {
        val c = cursor ?: return false
        var hasPending = false
        for (i in 0 until c.count) {
            c.moveToPosition(i)
            val type = ChatMessageUtils.getMessageType(c.getString(1))
            val sendStatus = c.getShort(2)
            val isStatusSent = sendStatus > 2
            if ((type == 0 || type == 12 || type == 3) && !isStatusSent) {
                hasPending = true
                break
            }
        }
        return hasPending
    }

    /**
     * Status above 2 is the same test that getItemViewType and onBindViewHolder use to pick the
     * own side.
     */
    fun isSentAt(pos: Int): Boolean {
        val c = cursor!!
        c.moveToPosition(pos)
        return c.getShort(2) > 2
    }

    /**
     * Status 4 is the value that onBindViewHolder shows with the failed icon. The row checked is
     * the one stored by showItemMenu.
     */
    fun isSelectedFailed(): Boolean {
        val c = cursor!!
        c.moveToPosition(selectedPosition)
        return c.getShort(2).toInt() == 4
    }

    /**
     * True when any row is a received message (status 2 or lower), i.e. the partner has written;
     * the first-match card, kept with status 0, is not one.
     */
    fun hasReply(): Boolean {
        // Returns false when there is no cursor or it has no rows; otherwise it stops at the first
        // matching row.
        val c = cursor ?: return false
        for (i in 0 until c.count) {
            c.moveToPosition(i)
            if (c.getShort(2) <= 2 && ChatMessageUtils.getMessageType(c.getString(1)) != 4) return true
        }
        return false
    }

    /**
     * Dropping a closed cursor here makes the list report zero rows. Methods that check for null
     * then treat the cursor as absent, while methods that use cursor!! throw.
     */
    override fun getItemCount(): Int {
        if (cursor != null && cursor!!.isClosed) {
            cursor = null
        }
        return cursor?.count ?: 0
    }

    /**
     * With stable ids, RecyclerView keys rows by this value; 0L is returned when there is no
     * cursor or the position cannot be reached.
     */
    override fun getItemId(position: Int) = if (cursor != null && cursor!!.moveToPosition(position)) {
        cursor!!.getLong(0)
    } else {
        0L
    }

    // Maps the message content type and its direction to a view type
    override fun getItemViewType(position: Int): Int {
        // Examples: a type 0 row with status 3 gives view type 1, and with status 1 gives 3. Types
        // 4, 6 and 13 get one view type whatever the status. Type 22 and every unlisted type share
        // view types 5 and 6.
        val c = cursor!!
        c.moveToPosition(position)
        val text = c.getString(1)
        val isSent = c.getShort(2) > 2
        val messageType = ChatMessageUtils.getMessageType(text)
        if (messageType == 0) {
            return if (isSent) 1 else 3
        }
        if (messageType == 12) {
            return if (isSent) 0 else 2
        }
        if (messageType == 13) {
            return 4
        }
        if (messageType == 3) {
            return if (isSent) 9 else 10
        }
        if (messageType == 4) {
            return 21
        }
        if (messageType == 6) {
            return 11
        }
        if (messageType == 22) {
            return if (isSent) 5 else 6
        }
        if (messageType == 28) {
            return if (isSent) 23 else 22
        }
        return if (isSent) 5 else 6
    }

    /**
     * The row is read at position first. Each branch then calls moveToPrevious to compare with the
     * previous row's time, so from that point only the values already read are used. Row 0 has no
     * previous row and always shows its time.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as MyViewHolder
        val c = cursor!!
        c.moveToPosition(position)
        val text = c.getString(1)
        val messageType = ChatMessageUtils.getMessageType(text)
        val status = c.getShort(2)
        val isSent = status > 2
        val time = c.getLong(3)
        val translation = c.getString(4)
        val context = activity
        // The time is shown only when more than 8 minutes passed since the previous message
        if (messageType == 13) {
            try {
                val vh = holder.vh as PromptViewHolder
                vh.position = position
                if (c.moveToPrevious()) {
                    // Example: a previous row at 12:00:00 and this row at 12:09:00 differ by
                    // 540000 ms, which exceeds 480000, so the time is shown. At 12:05:00 the
                    // difference is 300000 ms and the time is hidden.
                    if (time - c.getLong(3) > 480000L) {
                        vh.timeView.text = DateUtils.formatSameDayTime(
                            time, System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT
                        )
                        vh.timeView.visibility = View.VISIBLE
                    } else {
                        vh.timeView.visibility = View.GONE
                    }
                } else {
                    vh.timeView.text = DateUtils.formatSameDayTime(
                        time, System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT
                    )
                    vh.timeView.visibility = View.VISIBLE
                }
                PromoItem.parseCached(text).bind(context, vh)
                // Prompt rows mark the conversation seen only when status is exactly 0, while the
                // other types use status below 2.
                if (status.toInt() == 0) {
                    ChatStore.markAsSeen(context.contentResolver, conversationHash)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (messageType == 24) {
            try {
                // Type 24 has no view type of its own in getItemViewType, so it arrives in the
                // text holder built for view types 5 or 6.
                val vh = holder.vh as MessageViewHolder
                if (c.moveToPrevious()) {
                    if (time - c.getLong(3) > 480000L) {
                        vh.timeView.text = DateUtils.formatSameDayTime(
                            time, System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT
                        )
                        vh.timeView.visibility = View.VISIBLE
                    } else {
                        vh.timeView.visibility = View.GONE
                    }
                } else {
                    vh.timeView.text = DateUtils.formatSameDayTime(
                        time, System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT
                    )
                    vh.timeView.visibility = View.VISIBLE
                }
                ChatMessageUtils.bindCallStatus(context, vh.textView, text, true)
                if (status < 2) {
                    ChatStore.markAsSeen(context.contentResolver, conversationHash)
                }
            } catch (e: Exception) {
                e.message
                e.printStackTrace()
            }
        } else {
            val vh = holder.vh as MessageViewHolder
            val statusView: ImageView? = vh.statusView
            if (c.moveToPrevious()) {
                if (time - c.getLong(3) > 480000L) {
                    vh.timeView.text = DateUtils.formatSameDayTime(
                        time, System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT
                    )
                    vh.timeView.visibility = View.VISIBLE
                } else {
                    vh.timeView.visibility = View.GONE
                }
            } else {
                vh.timeView.text = DateUtils.formatSameDayTime(
                    time, System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT
                )
                vh.timeView.visibility = View.VISIBLE
            }
            // Status icons appear only on own rows: 5 shows sending, 4 shows failed, and any other
            // status above 2 shows sent. Partner text holders never get a statusView, hence the
            // null check.
            if (isSent && statusView != null) {
                if (status.toInt() == 5) {
                    statusView.setImageResource(R.drawable.msg_stat_sending)
                } else if (status.toInt() == 4) {
                    statusView.setImageResource(R.drawable.msg_stat_failed)
                } else {
                    statusView.setImageResource(R.drawable.msg_stat_sent)
                }
            }
            val textView = vh.textView
            when (messageType) {
                0 -> {
                    // Both strings are HTML-encoded before they go into the template. Markup typed
                    // by users is therefore shown literally instead of being parsed by
                    // Html.fromHtml.
                    if (translation != null && translation.length > 0) {
                        val spanned: Spanned = Html.fromHtml(
                            context.getString(
                                if (isSent) R.string.translate_template_me else R.string.translate_template_others,
                                TextUtils.htmlEncode(text), TextUtils.htmlEncode(translation)
                            )
                        )
                        val emojiProcessor = MessagePreview.getInstance(context)
                        val builder: SpannableStringBuilder
                        // When MessagePreview returns an instance, the spanned text goes through
                        // its format, and an empty spanned text leaves the builder empty.
                        // Otherwise the spanned text is used as it is.
                        if (emojiProcessor != null) {
                            builder = SpannableStringBuilder()
                            if (!TextUtils.isEmpty(spanned)) {
                                builder.append(emojiProcessor.format(spanned))
                            }
                        } else {
                            builder = SpannableStringBuilder(spanned)
                        }
                        textView.text = builder
                    } else {
                        textView.text = AppUtils.toEmojiText(context, text)
                    }
                    if (status < 2) {
                        ChatStore.markAsSeen(context.contentResolver, conversationHash)
                    }
                    // Clears compound drawables, so none stays from an earlier bind of this reused
                    // holder.
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                6 -> {
                    textView.text = ChatMessageUtils.getSystemMessage(context, text)
                    if (status < 2) {
                        ChatStore.markAsSeen(context.contentResolver, conversationHash)
                    }
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                28 -> {
                    val link = ChatMessageUtils.stripPrefix(text)
                    vh.imageView.setImageDrawable(null)
                    if (!TextUtils.isEmpty(text) && text.startsWith("T://")) {
                        if (link.startsWith("https://")) {
                            PhotoLoader.loadGif(context, link, vh.imageView)
                        } else {
                            vh.imageView.setImageResource(R.drawable.gif_tab_icon)
                        }
                    } else {
                        val imageView = vh.imageView
                        PhotoLoader.loadGif(context, "http://gif-cdn.example/gif/" + link, imageView)
                    }
                    if (status < 2) {
                        ChatStore.markAsSeen(context.contentResolver, conversationHash)
                    }
                }
                3 -> {
                    val name = if (text.startsWith("p://")) text.substring(4) else text
                    val url = ConcatBuilder.concat(StringBuilder(ServerUrls.imageDir), name, "_s")
                    vh.imageView.setImageDrawable(imageLoader.loadDrawable(url))
                    if (status < 2) {
                        ChatStore.markAsSeen(context.contentResolver, conversationHash)
                    }
                }
                4 -> {
                    // The first-match card puts the avatar from the first photo and the name and
                    // age into the info line. The hobbies come from the first source that has
                    // them: the in-memory groupCache, then the stored profile, then a single
                    // server request, else the empty hobby text.
                    val user = conversation
                    val photos = user.photos
                    if (photos != null && photos.size > 0) {
                        val photoUrl = ChatMessageUtils.toLargeName(photos[0])
                        Glide.with(context).load(photoUrl).into(vh.avatarView)
                    }
                    val name = user.displayName
                    val age = AppUtils.getAge(user.birthday)
                    val info = String.format(
                        context.resources.getString(R.string.firstmatch_card_info), name, age
                    )
                    vh.infoView.text = info
                    val cache: ConcurrentHashMap<String, Group> = TrackingInstant.groupCache
                    val userId = user.id
                    // bindMatchCard, when handed a Group for position 0, stores it in groupCache
                    // under the target id. Binds after that take this branch.
                    if (cache.containsKey(userId)) {
                        setHobbyText(UserProfileLoader.parseGroups(cache[userId]!!.hobbies), vh.hobbyView, context)
                    } else {
                        val cachedUser = UserProfileLoader.getCachedProfile(context.contentResolver, userId)
                        if (cachedUser != null) {
                            setHobbyText(UserProfileLoader.parseGroups(cachedUser.hobbies), vh.hobbyView, context)
                        } else if (!profileRequested) {
                            // The profile is requested from the server only once
                            profileRequested = true
                            ProfileRequest.fetch(context, userId, ResultDispatcher(this, vh, userId))
                        } else {
                            setHobbyText(null, vh.hobbyView, context)
                        }
                    }
                    if (status < 2) {
                        ChatStore.markAsSeen(context.contentResolver, conversationHash)
                    }
                }
                11, 22 -> {
                    // Types 11 and 22 both show only a fixed text asking for an update.
                    textView.text = context.getText(R.string.please_update_to_see)
                    if (status < 2) {
                        ChatStore.markAsSeen(context.contentResolver, conversationHash)
                    }
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                12 -> {
                    textView.text = ""
                    if (status < 2) {
                        ChatStore.markAsSeen(context.contentResolver, conversationHash)
                        // Example: with 10 rows, only positions 8 and 9 pass this test, so only
                        // those play the animation.
                        val count = c.count
                        // Only the latest messages play their animation
                        if (position < count && position > count - 3) {
                            ChatScreens.playWink(context, context.findViewById<ViewGroup>(R.id.anim_container), text)
                        }
                    }
                    // The first 10 characters are skipped. The part before the first '_' is the
                    // folder. For example, "ab_cd.jpg" loads cloudfrontHostAlt +
                    // "ab/scale/ab_cd.jpg". Without a '_' no image is loaded.
                    val fileName = text.substring(10)
                    val separator = fileName.indexOf('_')
                    if (separator > -1) {
                        val folder = fileName.substring(0, separator)
                        val url = ServerUrls.cloudfrontHostAlt + folder + "/scale/" + fileName
                        // The image is set on the text view through CompoundDrawableTarget, which
                        // is why the text is set to empty above.
                        Glide.with(context).load(url).into(CompoundDrawableTarget(textView, textView))
                    }
                }
            }
        }
    }

    /**
     * View types 0, 1, 5, 7, 9 and 23 build own-side holders, and 2, 3, 6, 8, 10, 11, 16, 17, 20,
     * 21 and 22 build partner-side holders. 4 builds a prompt holder, and 12 and 15 build
     * white-text holders. getItemViewType must return one of these, since any other leaves holder
     * null and the final !! throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = this.inflater
        val size = avatarSizePx
        val context = activity
        val view: View?
        val holder: MyViewHolder?
        when (viewType) {
            0, 1, 5, 7, 9, 23 -> {
                val vh = MessageViewHolder()
                // View type 9 is the own-side picture bubble, with its arrow at the end and a
                // status view. Type 3 rows bind into its imageView.
                if (viewType == 9) {
                    view = inflateItemView(true, parent, true)
                    vh.imageView = view.findViewById(android.R.id.text1)
                    (vh.imageView as BubbleImageView).setArrowPosition(BubbleImageView.ArrowPosition.END)
                    vh.statusView = view.findViewById(android.R.id.text2)
                    vh.timeView = view.findViewById(android.R.id.icon2)
                } else if (viewType == 23) {
                    view = inflater.inflate(R.layout.sub_chat_view_gif_me, parent, false)
                    vh.imageView = view.findViewById(android.R.id.text1)
                    vh.imageView.setClipToOutline(true)
                    vh.statusView = view.findViewById(android.R.id.text2)
                    vh.timeView = view.findViewById(android.R.id.icon2)
                } else {
                    view = inflateItemView(true, parent, false)
                    val textView = view.findViewById<TextView>(android.R.id.text1)
                    vh.textView = textView
                    vh.statusView = view.findViewById(android.R.id.text2)
                    vh.timeView = view.findViewById(android.R.id.icon2)
                    // View types 0 and 2 (type 12 rows) get a square text view of avatarSizePx.
                    // Types 1 and 3 (type 0 rows) keep auto-linking. The remaining text view types
                    // have the auto-link mask cleared, so links in them are not made clickable.
                    if (viewType == 0) {
                        textView.setWidth(size)
                        textView.setHeight(size)
                    } else if (viewType != 1) {
                        textView.setAutoLinkMask(0)
                    }
                    ChatBubbleStyler.style(context, vh.textView, true)
                }
                holder = MyViewHolder(view)
                holder.vh = vh
            }
            2, 3, 6, 8, 10, 11, 16, 17, 20, 21, 22 -> {
                val vh = MessageViewHolder()
                if (viewType == 10) {
                    view = inflateItemView(false, parent, true)
                    vh.imageView = view.findViewById(android.R.id.text1)
                    (vh.imageView as BubbleImageView).setArrowPosition(BubbleImageView.ArrowPosition.START)
                    vh.timeView = view.findViewById(android.R.id.icon2)
                } else if (viewType == 21) {
                    // This layout holds the avatar, info and hobby views that the type 4 branch of
                    // onBindViewHolder fills.
                    view = inflater.inflate(R.layout.item_firstmatch_chat, parent, false)
                    vh.avatarView = view.findViewById(android.R.id.text1)
                    vh.infoView = view.findViewById(R.id.othersinfo_tv)
                    vh.hobbyView = view.findViewById(R.id.othershobby_tv)
                    vh.timeView = view.findViewById(android.R.id.icon2)
                } else if (viewType == 22) {
                    view = inflater.inflate(R.layout.sub_chat_view_gif_others, parent, false)
                    vh.imageView = view.findViewById(android.R.id.text1)
                    vh.imageView.setClipToOutline(true)
                    vh.statusView = view.findViewById(android.R.id.text2)
                    vh.timeView = view.findViewById(android.R.id.icon2)
                } else {
                    view = inflateItemView(false, parent, false)
                    val textView = view.findViewById<TextView>(android.R.id.text1)
                    vh.textView = textView
                    vh.timeView = view.findViewById(android.R.id.icon2)
                    if (viewType == 2) {
                        textView.setWidth(size)
                        textView.setHeight(size)
                    } else if (viewType != 3) {
                        textView.setAutoLinkMask(0)
                    }
                    ChatBubbleStyler.style(context, vh.textView, false)
                }
                holder = MyViewHolder(view)
                holder.vh = vh
            }
            4 -> {
                view = context.layoutInflater.inflate(R.layout.zsub_prompt_item, parent, false)
                val group = view as ViewGroup
                val vh = PromptViewHolder()
                vh.timeView = view.findViewById(android.R.id.icon2)
                // The prompt layout is read by child position. Child 1 of the root is the
                // container. The container's children 0 to 4 are title, icon, content, subtitle
                // and image, and its last child is the footer. Reordering the layout breaks these
                // casts.
                val container = group.getChildAt(1) as ViewGroup
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.half_black))
                val radius = AppUtils.dpToPx(context, 6)
                // Clips the container to an outline with 6 dp rounded corners.
                container.outlineProvider = RoundedOutlineProvider(radius)
                container.setClipToOutline(true)
                vh.container = container
                vh.titleView = container.getChildAt(0) as TextView
                vh.iconView = container.getChildAt(1) as ImageView
                vh.contentView = container.getChildAt(2) as TextView
                vh.subtitleView = container.getChildAt(3) as TextView
                vh.imageView = container.getChildAt(4) as ImageView
                vh.footerView = container.getChildAt(container.childCount - 1) as TextView
                holder = MyViewHolder(view)
                holder.vh = vh
            }
            12 -> {
                val vh = MessageViewHolder()
                view = inflateItemView(true, parent, false)
                val textView = view.findViewById<TextView>(android.R.id.text1)
                textView.setTextColor(Color.WHITE)
                vh.textView = textView
                vh.timeView = view.findViewById(android.R.id.icon2)
                holder = MyViewHolder(view)
                holder.vh = vh
            }
            15 -> {
                val vh = MessageViewHolder()
                view = inflateItemView(false, parent, false)
                val textView = view.findViewById<TextView>(android.R.id.text1)
                textView.setTextColor(Color.WHITE)
                vh.textView = textView
                vh.timeView = view.findViewById(android.R.id.icon2)
                holder = MyViewHolder(view)
                holder.vh = vh
            }
            else -> {
                view = null
                holder = null
            }
        }
        // The listeners receive the holder rather than a position. handleItemClick and
        // showItemMenu read bindingAdapterPosition when they run, so the row is resolved at click
        // time.
        if (view != null) {
            view.setOnLongClickListener(ViewHolderLongClickListener(this, holder))
            view.setOnClickListener(ItemClickDispatcher(this, 2, holder))
        }
        return holder!!
    }

    companion object {
        @JvmStatic
        fun handleItemClick(adapter: ChatAdapter, holder: MyViewHolder) {
            // A tap is handled by the row's message type, and types without a branch do nothing.
            // Rows that were removed or are not yet laid out give NO_POSITION and are ignored.
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return

            var text: String = adapter.getMessageText(position)!!
            val messageType = ChatMessageUtils.getMessageType(text)
            val context = adapter.activity
            val conversation = adapter.conversation

            when (messageType) {
                12 -> ChatScreens.replayWink(context, text)
                11 -> ChatStore.openStorePage(context)
                4 -> ChatStarter.start(context, conversation, 3)
                6 -> {
                    try {
                        // Only a system message whose text after the prefix is "37" opens the
                        // subscription page. Other system messages do nothing on tap.
                        if (ChatMessageUtils.stripPrefix(text) == "37") {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(context.getString(R.string.subscription_url))
                            )
                            context.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                3 -> {
                    val intent = Intent(context, ImageViewActivity2::class.java)
                    try {
                        // Drops the four-character prefix. A shorter text throws here; the
                        // exception is caught and the whole text is used. The resulting name goes
                        // both into the viewer's data URI after ServerUrls.imageDir and into extra
                        // dt3.
                        text = text.substring(4)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    intent.setData(android.net.Uri.parse(ServerUrls.imageDir + text))
                    intent.putExtra("app.torvavik.dt", adapter.getMessageTime(position))
                    intent.putExtra("app.torvavik.dt3", text)
                    context.startActivityForResult(intent, 1232)
                }
                28 -> {
                    if (!TextUtils.isEmpty(text) && text.startsWith("T://")) {
                        val intent = Intent(context, TenorGifViewActivity::class.java)
                        intent.putExtra(
                            "app.torvavik.dt",
                            ChatMessageUtils.stripPrefix(text)
                        )
                        intent.putExtra("app.torvavik.dt2", adapter.getMessageTime(position))
                        if (position == 0 || position == adapter.getItemCount() - 1) {
                            intent.putExtra("app.torvavik.dt9", true)
                        }
                        context.startActivityForResult(intent, 1232)
                    } else if (!TextUtils.isEmpty(text) && text.startsWith("G://")) {
                        val intent = Intent(context, TenorGifViewActivity::class.java)
                        intent.putExtra(
                            "app.torvavik.dt",
                            "http://gif-cdn.example/gif/" + ChatMessageUtils.stripPrefix(text)
                        )
                        intent.putExtra("app.torvavik.dt2", adapter.getMessageTime(position))
                        if (position == 0 || position == adapter.getItemCount() - 1) {
                            intent.putExtra("app.torvavik.dt9", true)
                        }
                        context.startActivityForResult(intent, 1232)
                    }
                }
                13 -> PromoItem.parseCached(text).openAction(context)
            }
        }

        @JvmStatic
        fun showItemMenu(adapter: ChatAdapter, holder: MyViewHolder) {
            // Stores the long-pressed row for isSelectedFailed, then shows the activity's managed
            // dialog with id 1189.
            adapter.selectedPosition = holder.bindingAdapterPosition
            adapter.activity.showDialog(1189)
        }

        @JvmStatic
        fun scrollToItem(adapter: ChatAdapter, position: Int) {
            // Requires a recyclerView and throws when it is null.
            adapter.recyclerView!!.scrollToPosition(position)
        }
        @JvmStatic
        fun swapCursor(adapter: ChatAdapter, newCursor: Cursor?) {
            // The identity check skips a cursor that is already set, including null replacing
            // null. The new cursor is assigned before scrollIfNewMessage, so it is in place when
            // the posted scroll runs. notifyDataSetChanged then rebinds every row and runs
            // EmptyStateObserver. The old cursor is only dropped here, not closed.
            try {
                val oldCursor = adapter.cursor
                if (newCursor === oldCursor) return

                adapter.cursor = newCursor
                adapter.scrollIfNewMessage(oldCursor, newCursor)
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.message
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun bindMatchCard(
            adapter: ChatAdapter,
            position: Int,
            newConversation: Any?,
            viewHolder: MessageViewHolder,
            targetId: String?
        ) {
            // Fills the first-match card's hobby line from a result. Only position 0 with a Group
            // is used, and that Group is cached in TrackingInstant.groupCache under targetId for
            // later binds. Anything else shows the empty hobby text, and exceptions are printed
            // and swallowed.
            val context = adapter.activity
            try {
                if (position == 0 && newConversation is Group) {
                    val array = UserProfileLoader.parseGroups(newConversation.hobbies)
                    setHobbyText(array, viewHolder.hobbyView, context)
                    TrackingInstant.groupCache[targetId] = newConversation
                } else {
                    setHobbyText(null, viewHolder.hobbyView, context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        private fun setHobbyText(
            groups: SparseArray<Array<String>>?,
            tv: TextView,
            activity: FragmentActivity
        ) {
            // Writes at most three hobbies. Example: one group of five entries shows its first
            // three with hobby_3. One group of exactly three, such as [a, b, c], is joined into
            // "a, b, c" for hobby_1, because only more than three entries take the picking path.
            if (groups != null && groups.size() > 0) {
                if (groups.size() == 1) {
                    val g = groups.valueAt(0)
                    if (g.size > 3) {
                        val a1 = g[0]
                        val a2 = g[1]
                        val a3 = g[2]
                        tv.text = String.format(
                            activity.resources.getString(R.string.firstmatch_card_hobby_3),
                            a1, a2, a3
                        )
                    } else {
                        val gString = Arrays.toString(g).let { it.substring(1, it.length - 1) }
                        tv.text = String.format(
                            activity.resources.getString(R.string.firstmatch_card_hobby_1),
                            gString
                        )
                    }
                } else if (groups.size() == 2) {
                    // With two groups, a first group of one entry is paired with the second group.
                    // A second group of fewer than three entries is joined and used with hobby_2;
                    // a larger one gives its first two entries for hobby_3. Otherwise the first
                    // two entries of group 0 and the first of group 1 are used. Example: [a] and
                    // [x, y] give a and "x, y".
                    val g0 = groups.valueAt(0)
                    val g1 = groups.valueAt(1)
                    if (g0.size < 2) {
                        val a1 = g0[0]
                        if (g1.size < 3) {
                            val g1String = Arrays.toString(g1).let { it.substring(1, it.length - 1) }
                            tv.text = String.format(
                                activity.resources.getString(R.string.firstmatch_card_hobby_2),
                                a1, g1String
                            )
                        } else {
                            val a1G1 = g1[0]
                            val a2G1 = g1[1]
                            tv.text = String.format(
                                activity.resources.getString(R.string.firstmatch_card_hobby_3),
                                a1, a1G1, a2G1
                            )
                        }
                    } else {
                        tv.text = String.format(
                            activity.resources.getString(R.string.firstmatch_card_hobby_3),
                            g0[0], g0[1], g1[0]
                        )
                    }
                } else if (groups.size() >= 3) {
                    // Uses the first entry of each of the first three groups; any further groups
                    // are ignored.
                    val g0 = groups.valueAt(0)
                    val g1 = groups.valueAt(1)
                    val g2 = groups.valueAt(2)
                    tv.text = String.format(
                        activity.resources.getString(R.string.firstmatch_card_hobby_3),
                        g0[0], g1[0], g2[0]
                    )
                }
            } else {
                // Null or empty groups give the no-hobby text, which is also the fallback for
                // bindMatchCard and for the type 4 branch of onBindViewHolder.
                tv.text = activity.resources.getString(R.string.firstmatch_card_hobby_0)
            }
        }

        @JvmStatic
        fun scrollToItemSafely(adapter: ChatAdapter, position: Int) {
            // Same as scrollToItem: it needs a non-null recyclerView and throws otherwise.
            adapter.recyclerView!!.scrollToPosition(position)
        }
    }
}
