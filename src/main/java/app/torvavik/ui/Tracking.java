/*
 * The application class that starts the session manager, location fetch, rewarded ad manager and
 * ad SDK once the base class has set up storage paths and the account tables. It opens chats by
 * building an activity intent for a user and asking the launcher to pin a shortcut to it. The
 * avatar is loaded as a bitmap first when the user has an icon. It also holds a static cache of
 * edited display names, sends push tokens and can replay a saved login at launch.
 */
package app.torvavik.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velbetro.sayhi.ChatActivity;
import com.velbetro.sayhi.ChatOfficialActivity;
import com.velbetro.sayhi.receiver.BootReceiver;
import com.velbetro.sayhi.receiver.ShortcutReceiver;

import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.RewardedAdManager;
import app.ads.SessionManager;
import app.chat.AppUtils;
import app.chat.ChatSyncer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import promo.ChatUser;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

public class Tracking extends TrackingInstant {
	
	
	/**
	 * Package-level entry that lets other classes in the package reuse createShortcut, for example
	 * once a bitmap is ready.
	 */
	static void addShortcut(final ChatActivity a,  final Intent i, final ChatUser chatUser, final Bitmap b) {
		createShortcut(a, i, chatUser, b);
	}
	
	public static void sendLaunchStats(final Context ctx, final SessionManager sm) {
		try {
			final ExecutorService executor = SessionManager.executor;

			// A live session token means no login is needed, so nothing is sent.
			if (isLoggedIn()) {
				return;
			}
			final String id = ChatSyncer.getDeviceId(ctx.getApplicationContext());
			final int i = ChatPrefs.defaultMode;
			final String fb_id;
			final String fb_key;
			final SharedPreferences prefs = ctx.getSharedPreferences("rxs", Context.MODE_PRIVATE);
			final int la = prefs.getInt("rLaN", 0);
			// Only stored login modes 2, 4 and 8 go on to log in; any other value, including the
			// default 0 when nothing is saved, returns.
			switch (la) {
				case 2:
				case 4:
				case 8: {
					fb_id = ChatPrefs.getFwValue(ctx);
					fb_key = ChatPrefs.getFuValue(ctx);
					// An empty id or a missing key stops the login here rather than calling
					// performLogin with incomplete data.
					if (fb_id == null || fb_id.length()<=0 || fb_key == null ) {
						return;
					}
				}break;
				default:
					return;
			}
			
			sm.performLogin(
					la, 
					fb_id, fb_key, true, null, id, null, 
					null, 0, null, null, 
					null, null, null, null,
					0L);
		}catch (Exception e){
			// Any failure while reading prefs or logging in is printed and swallowed, so launch
			// continues.
			e.printStackTrace();
		}
	}
	
	/**
	 * create a new shortcut 
	 */
	private static void createShortcut(final ChatActivity a, final Intent i, final ChatUser chatUser, final Bitmap b) {
					
		// Before Android O the launcher is asked through the legacy INSTALL_SHORTCUT broadcast;
		// from O on, ShortcutManager pinning is used.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
			
				final Intent shortcutIntent = new Intent();
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, chatUser.getDisplayName());
				// A null bitmap falls back to the default avatar drawable as an icon resource.
				if (b != null) {
					shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, b);
				}
				else   {
					final HashMap<Integer, Timer> timers = ChatStore.timers;
					shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 
							Intent.ShortcutIconResource.fromContext(a, R.drawable.avatar_unknown_default));
				}
				shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				a.sendBroadcast(shortcutIntent);
				
		}else { // for android O or later
			final ShortcutManager sm = (ShortcutManager) a.getSystemService(Context.SHORTCUT_SERVICE);
	        // Launchers that cannot pin get no request, and nothing reports it.
	        if (sm.isRequestPinShortcutSupported()) {
	            // The id is derived from the user id, so repeated requests for one user reuse a
	            // single shortcut id.
	            final ShortcutInfo.Builder bui = new ShortcutInfo.Builder(a, chatUser.id+"_pinned"); 
	            
	            if (b != null) {

					bui.setIcon(Icon.createWithAdaptiveBitmap(b));
				}
	            else {
					final HashMap<Integer, Timer> timers = ChatStore.timers;
					bui.setIcon(Icon.createWithResource(a, R.drawable.avatar_unknown_default));
				}
	            
	            // ShortcutInfo requires its intent to have an action, so ACTION_MAIN is set before
	            // setIntent.
	            i.setAction(Intent.ACTION_MAIN);
	        	bui.setShortLabel(chatUser.getLabel(a));

	        	bui.setIntent(i);
	        	
	        	// The launcher fires this broadcast to ShortcutReceiver with action
	        	// shortcut_created only after the user accepts the pin; FLAG_IMMUTABLE is required
	        	// for PendingIntents on newer Android versions.
	        	sm.requestPinShortcut(
	        			bui.build(),  
	        			PendingIntent.getBroadcast( // new pendingIntent and will be broadcast to ShortcutReceiver
					        a, 
					        0, 
					        new Intent(a, ShortcutReceiver.class).setAction("shortcut_created"), 
					        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender());
			}
		}
	}
	
	/**
	 * Holds edited names keyed by user id; the Editable passed in is stored as given.
	 */
	final private static HashMap<String,CharSequence> nameCache=new HashMap<>();
	public static CharSequence getCachedName(final String id) {
		return nameCache.get(id);
	}
	public static void setCachedName(final String id, final Editable name) {
		// An empty or null name removes the entry, so getCachedName then returns null for that id.
		if (TextUtils.isEmpty(name)) {
			nameCache.remove(id);
		}else {
			nameCache.put(id, name);
		}
	}
	
	public final static int DEFAULT_STATE= 0;

	private RewardedAdManager helper;

	public static void registerPushToken(final Context ctx){
		try {
			// The token arrives asynchronously; only success is handled, so a failed task sends
			// nothing.
			FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> SessionManager.sendStatus(ctx, (String) token));
		}catch (Exception e) {
			e.getMessage();
		}
	}

	public static void initAds(final ContextWrapper ctx, final PAGSdk.PAGInitCallback listener){
		try {
			// Errors as well as Exceptions are caught below, so a failure inside SDK init cannot
			// escape onCreate.
			PAGSdk.init(ctx,
					new PAGConfig.Builder()
							.appId("PANGLE_APP_ID").useTextureView(true).debugLog(false)
							.appIcon(R.mipmap.ic_launcher).supportMultiProcess(false)
							.setChildDirected(0)
							.setGDPRConsent(0)
							.build(), listener);
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}
	
	@Override
	final public void openChat(final ChatActivity a, final ChatUser chatUser){
		try {
			
			final Intent i;
	
			// An id that is a valid email opens the official chat screen; any other id opens the
			// regular chat.
			if (AppUtils.isValidEmail(chatUser.id)) {
				i = new Intent(a, ChatOfficialActivity.class);
				
			}else {
				i = new Intent(a, ChatActivity.class);
			}
			// NEW_TASK with CLEAR_TOP lets the same intent start from the shortcut and reuse an
			// existing chat activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("app.torvavik.dt2", chatUser.id);
			i.putExtra("app.torvavik.dt3", chatUser.getDisplayName());
			i.putExtra("app.torvavik.dt4", chatUser.comment);
			i.putExtra("app.torvavik.dt5", chatUser.getState());
			
				final String path = chatUser.iconPath;
				if (path != null) {
					i.putExtra("app.torvavik.dt6", path);
				}

			// With no usable icon the shortcut is created right away with the default avatar;
			// otherwise it waits on the bitmap load.
			if (ChatMessageUtils.isEmptyIcon(chatUser.iconPath)) {
				createShortcut(a,i, chatUser,null);
			}else {

				// The bitmap is requested at 48dp square, converted to pixels for this device.
				final int IconSize = AppUtils.dpToPx(a, 48);

				 Glide.with(a)
						 .asBitmap()
						 .load(
									 ChatMessageUtils.buildFilterUrl(chatUser.iconPath)) 

					 .apply(new RequestOptions()
					 .override(IconSize, IconSize))
					 .listener(new BitmapLoadListener(a, i, chatUser))
					 .submit();
			}

		}catch (Exception e) { 
			e.printStackTrace(); 
		}
	}

	@Override
	final public Class<? extends BroadcastReceiver> getReceiverClass() {
		return BootReceiver.class;
	}
	
	@Override
	final public Class getMainActivityClass() {
		return MainActivity.class;
	}

	@Override
	public final void onCreate(){
		// The base onCreate must run first because it sets the storage paths and account tables
		// the later setup uses.
		super.onCreate();

		SessionManager.getInstance(this);

		AppUtils.fetchLocation(this, new EmptyResultListener());

		helper = new RewardedAdManager(this);

		initAds(this, new  SdkInitCallback());
	}

	public final RewardedAdManager getHelper() {
		return helper;
	}
}
