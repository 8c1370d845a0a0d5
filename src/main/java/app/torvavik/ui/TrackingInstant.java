/*
 * The application base class that prepares storage paths, server URL schemes and the active
 * account's database tables at startup. It keeps process-wide caches of users and groups:
 * loadBuddy and getBuddy check the cache before reading the content resolver. Country flag icons
 * are loaded from a disk cache keyed by the MD5 of their URL, and fetchFlag starts a download when
 * the icon is missing. A suffix on the provider table names selects the account, and the chat
 * table is created on first use. Static flags track the session state and login.
 */
package app.torvavik.ui;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import api.BaseRequest;
import app.ads.ResultCallback;
import config.FlagConfig;
import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.ServerUrls;
import ChatContracts.DbHelperUtils;
import network.NetworkCheck;
import promo.ChatUser;
import promo.Group;
import app.ui.router.RouterDispatcher;
import startup.StartupHooks;
import app.chat.AppUtils;
import app.callbacks.PhotoViewCallback;
import app.torvavik.provider.BuddyProvider;
import app.torvavik.provider.ChatProvider;
import app.torvavik.provider.MatchHistoryProvider;
import app.torvavik.provider.RecentProvider;

import com.velbetro.sayhi.ChatActivity;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class TrackingInstant extends Application {

	/**
	 * Keyed by user id and shared across threads; entries are added by loadBuddy and never removed
	 * here.
	 */
	final public static ConcurrentHashMap<String, ChatUser> buddyCache = new ConcurrentHashMap<>();

	final public static ConcurrentHashMap<String, Group> groupCache = new ConcurrentHashMap<>();

	/**
	 * URLs with a flag download in flight, used by fetchFlag to drop duplicate requests.
	 */
	final public static HashSet<String> pendingFlagLoads = new HashSet<>();

	public static boolean debugMode;
	
	public static void loadFlagIcon(final Activity a, final TextView tv, 
			final String lowerLang,
			final boolean toFetch
			) {
		try{

			// Relative drawables are ordered start, top, end, bottom; each branch keeps index 2,
			// the end drawable, and only replaces the start one.
			final Drawable[] drds = tv.getCompoundDrawablesRelative();
			// A null, empty or "UN" code clears the start flag and fetches nothing.
			if (lowerLang == null) {
				tv.setCompoundDrawablesRelative(null, null, 
						drds==null?null:drds[2], null);
			
			}else if (lowerLang.length() == 0) {
				tv.setCompoundDrawablesRelative(null, null, 
						drds==null?null:drds[2], null);
			}else if (lowerLang.equals("UN")) {
				tv.setCompoundDrawablesRelative(null, null, 
						drds==null?null:drds[2], null);
			}else {
		
				
				final String url=FlagConfig.urlPrefix+lowerLang.toLowerCase(Locale.ENGLISH);
				
				// The cache file name is the MD5 of the full flag URL, so each language code maps
				// to one file in imageDir.
				final String md5=AppUtils.md5OfString(url);
		 
				final File cache = new File(ServerUrls.imageDir, 
						md5);
				if (cache.exists()) {
					final BitmapDrawable dd = new BitmapDrawable(a.getResources(), ServerUrls.imageDir + md5);

					final int w0 = dd.getBitmap().getWidth();
					final int h0 = dd.getBitmap().getHeight();

					// The flag is 20dp wide with height scaled by the image ratio: a 64x48 bitmap
					// gives 20*48/64 = 15dp, and the integer division truncates.
					dd.setBounds(0, 0, AppUtils.dpToPx(a, 20), AppUtils.dpToPx(a, 20 * h0 / w0));

					tv.setCompoundDrawablesRelative(dd, null,
							drds==null?null:drds[2], null);
				}else if (toFetch) {
					// A cache miss fetches only when toFetch is set; PhotoViewCallback receives
					// the result for this TextView.
					fetchFlag(a, url, new PhotoViewCallback(a, tv, lowerLang));
				}

			}
		}catch (Exception e ) {
			e.getMessage();
			e.printStackTrace();
		}
	}

	public static void ensureDirectory(final String p) {
	
		try {
			
			final File d=new File(p);
			if (!d.exists()) {
				// mkdir creates one level only, so the parent must already exist; onCreate
				// therefore ensures apiBase before imageDir.
				d.mkdir();
			}
		
			else if (!d.isDirectory()) {
				// A plain file at the path is deleted and replaced by a directory; failures are
				// ignored silently.
				if (d.exists())d.delete();
				d.mkdir();
			}
		}catch (Exception ignore) {
		}
	}

	public static ChatUser loadBuddy(final ContentResolver cr, final String id) {
		ChatUser ret = buddyCache.get(id);
		if (ret != null) return ret;
		
		// not in cache, cache here!
		ret = ChatStore.loadUser(cr, id);
		if (ret != null) {
			// The entry is keyed by the loaded user's id; a null result is not cached, so misses
			// hit the store on every call.
			buddyCache.put(ret.id, ret);
			return ret;
		}
		return null;
	}
	
	public void openChat(final ChatActivity a, final ChatUser chatUser){
		
	}

	public Class<? extends BroadcastReceiver> getReceiverClass(){
		return null;
	}
	
	public Class getMainActivityClass(){
		return MainActivityInstant.class;
	}

	public static ChatUser getBuddy(Context ctx, String id) {
		// A cache hit skips the content resolver; otherwise loadBuddy reads and caches the user.
		if (buddyCache.containsKey(id)) {
			return buddyCache.get(id);
	    }
        return loadBuddy(ctx.getContentResolver(), id);
	}

	private static boolean sessionActive;

	public static void markInactive(){
		sessionActive = false;
	}
	public static void markActive(){
		sessionActive = true;
	}

	public static boolean isActive(){
		return sessionActive;
	}


	public static void fetchFlag(final Activity a, final String r, final ResultCallback cb){
		// Requests are dropped without a callback when the URL is empty, the device is offline or
		// the same URL is already pending.
		if (r==null||r.length()==0) return;
		if (!AppUtils.isNetworkConnected(a)) return;

		if (pendingFlagLoads.contains(r)) return;

		// The URL is marked pending before the task is queued, so calls made while it runs return
		// early.
		pendingFlagLoads.add(r);

		ChatStore.executor.execute(new androidx.core.content.res.h_2(r, 15, cb));
	}

	public static boolean isLoggedIn() {
		// Logged in means a session token is set, whatever its value.
		return BaseRequest.sessionToken != null;
	}
	
	public static void switchAccount(final Context ctx, final String no) {


		// Already using this account's tables, so nothing changes.
		if (ChatProvider.tableName.equals("notes".concat(no))) return;
		// The account number is appended to each table name, e.g. "3" gives users3, notes3, match3
		// and recents3.
		BuddyProvider.tableName="users".concat(no); 
		ChatProvider.tableName = "notes".concat(no); 
		MatchHistoryProvider.tableName="match".concat(no); 
		RecentProvider.tableName="recents".concat(no);
		
		// check whether the chat table already exists
		final SQLiteOpenHelper dbHelper = DbHelperUtils.getHelper(ctx);
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		final String tb=ChatProvider.tableName;
		final String sql2 ="select DISTINCT tbl_name from " +
					"sqlite_master where tbl_name = ?";
		// Only the notes table is checked in sqlite_master; if it exists, the account's tables are
		// assumed present.
		final Cursor cursor = db.rawQuery(sql2, new String[]{tb});
		if( cursor != null ) {
			if(cursor.getCount() > 0) {
				cursor.close();
				return;
			}
			cursor.close();
		}		
		
		// execute sql to create the table
		DbHelperUtils.createTables(dbHelper.getReadableDatabase());
	}
	
	@Override
	final protected void attachBaseContext(final Context base) {
		try {

			// MultiDex is installed right after the base context is attached, before other startup
			// code loads classes; a RuntimeException here is ignored and StartupHooks still run.
			super.attachBaseContext(base);
			
			androidx.multidex.MultiDex.install(this);
		
		}catch (RuntimeException ignore) {}

		StartupHooks.install(this);
	}

	@Override   
	public void onCreate(){
		super.onCreate();

		File d;
		String v2;
		// Secure mode uses internal storage; otherwise external app storage is used, falling back
		// to internal when it is unavailable and getExternalFilesDir returns null.
		if (NetworkCheck.useHttps(this)) {
			v2="https://";
			d=getFilesDir();
		}else {
			v2="http://";
			
			d=getExternalFilesDir(null);
			
			if (d== null) {
				d=getFilesDir();
			}
		}

		// These two URLs are upgraded to https whichever scheme was chosen above.
		if (ServerUrls.rsServer.startsWith("http://")) {
			ServerUrls.rsServer=ServerUrls.rsServer.replace("http://", "https://");
		}

		if (ServerUrls.rjMatchUrl .startsWith("http://")) {
			ServerUrls.rjMatchUrl=ServerUrls.rjMatchUrl.replace("http://", "https://");
		}

		// Image paths are built under apiBase, so both directories are created before any flag
		// cache lookups.
		ServerUrls.apiBase = d.getAbsolutePath()+"/aha/"; 
		ServerUrls.imageDir = ServerUrls.apiBase + "cache/"; 

		ensureDirectory(ServerUrls.apiBase);
		ensureDirectory(ServerUrls.imageDir);
		
		// Prefixing mutates the static host fields in place, relying on onCreate running once per
		// process.
		ServerUrls.cloudfrontHost = v2 + ServerUrls.cloudfrontHost;
		ServerUrls.cloudfrontHostAlt = RouterDispatcher.newBuilder(v2).append(ServerUrls.cloudfrontHostAlt).toString();
		ServerUrls.s3Host = RouterDispatcher.newBuilder(v2).append(ServerUrls.s3Host).toString();
		ServerUrls.mediaSpPath = RouterDispatcher.newBuilder(v2).append(ServerUrls.mediaSpPath).toString();

		final String sx = ChatPrefs.getHiNo(this);
		// A saved account number switches the providers to that account's tables, creating them if
		// needed.
		if (sx != null && sx.length()>0){
			TrackingInstant.switchAccount(this,sx);
		}
	}
}
