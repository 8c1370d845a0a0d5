/*
 * Static helpers shared by the app's screens: pixel and screen measurements, toasts, MD5 hex
 * digests, image import and thumbnailing, a background location lookup, profile badge views and
 * file copying. The toast helpers share one static Toast, so each new toast cancels the one before
 * it, and callers off the main thread are reposted to the UI thread. fetchLocation runs on its own
 * thread and tries up to three lookup endpoints in turn. It uses the volatile locating flag, set
 * under the class lock, so only one lookup runs at a time, and it keeps a valid result in
 * cachedLocation. compressImageTo opens the source Uri three times: once for its bounds, once for
 * the full image and once for the thumbnail.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;

import com.melrabex.chatroulette.structs.MyLocation;
import com.velbetro.sayhi.SwipeActionBarActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.ads.ResultCallback;
import app.ads.ChatMessageUtils;
import app.ads.ChatStore;
import app.ads.DispatchTask;
import app.ads.ServerUrls;
import core.TestMode;
import promo.ChatUser;
import network.NetworkCheck;
import strings.ConcatBuilder;
import chat.PermissionHelper;
import app.dialog.MessagePreview;

public class AppUtils {

	/**
	 * A value of -1 means the code has not been read yet. getVersionCode caches only a successful
	 * read, so after a failure it returns 0 and tries again on the next call.
	 */
	static int cachedVersionCode = -1;

	/**
	 * True while a fetchLocation thread is past its cache check and running lookups. It is set
	 * under the AppUtils.class lock and cleared when the run is throttled or finishes.
	 */
	private static volatile boolean locating;

	/**
	 * The last lookup result that passed isValidCountryCode. Once it is set, fetchLocation answers
	 * from it at once with no network access.
	 */
	public static MyLocation cachedLocation;

	/**
	 * The toast most recently shown by the toast helpers. Each helper cancels it before showing
	 * its own, so messages replace each other instead of queueing.
	 */
	private static Toast toast;

	/**
	 * One array is reused by every getScreenSize call, so a later call overwrites the values an
	 * earlier caller still holds.
	 */
	private static int[] screenSize = new int[2]; // w,h
	/**
	 * When non-null, saveUriAsImage compresses this Uri instead of the one it is passed.
	 */
	public static Uri imageUri;

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 50 dp at density 2.625
	 * gives 131.25 + 0.5 = 131.75, which becomes 131.
	 */
	public static int dpToPx(Context context, int dp){
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@SuppressLint("NewApi")
	public static int getScreenWidth(Activity activity) {
		// On API 30 and above the width comes from the current window bounds. Older levels read
		// the default display size. Both give pixels.
		if (Build.VERSION.SDK_INT >= 30) {
			// R (API 30) or above
			return activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
		}
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}


	/**
	 * Returns {widthPixels, heightPixels} from the default display's metrics, in the shared
	 * screenSize array.
	 */
	public static int[] getScreenSize(SwipeActionBarActivity activity){

		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenSize[0] = displaymetrics.widthPixels;
		screenSize[1] = displaymetrics.heightPixels;

		return screenSize;
	}

	/**
	 * When a MessagePreview instance exists, non-empty text is run through its format and null or
	 * empty text gives an empty builder. Without an instance the raw string is wrapped unchanged.
	 */
	public static SpannableStringBuilder toEmojiText(Context context, String s){
		MessagePreview p = MessagePreview.getInstance(context);
		if(p!=null){
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			if(!TextUtils.isEmpty(s)) ssb.append(p.format(s));
			return ssb;
		}else return new SpannableStringBuilder(s);
	}

	public static int getVersionCode(Context context) {
		if(cachedVersionCode!=-1) return cachedVersionCode;
		try {
			cachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return cachedVersionCode;
		}catch (Exception e){
			return 0;
		}
	}

	/**
	 * Hides the soft keyboard for the window that holds et and returns the InputMethodManager's
	 * result.
	 */
	public static boolean hideKeyboard(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}


	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, so that case gives
		// false instead of an exception.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
	}


	public static boolean isDarkMode(Configuration config){
		// Only UI_MODE_NIGHT_YES counts as dark. UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both
		// give false.
		int currentNightMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return currentNightMode == Configuration.UI_MODE_NIGHT_YES;

	}

	@SuppressLint("NewApi")
	public static boolean isRtlLayout(Context context) {
		int sdk;
		try {
			sdk = Build.VERSION.SDK_INT;
		}catch (NumberFormatException ignore){
			sdk = 3;
		}
		// Only above JELLY_BEAN (API 16) is the layout direction read from the configuration.
		// Lower levels always report left-to-right.
		if(sdk>Build.VERSION_CODES.JELLY_BEAN){
			return (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
		}else{
			return false;
		}
	}


	/**
	 * Treats the keyboard as shown when the visible frame ends above two thirds of the decor view
	 * height. For example, with a decor height of 1800 the threshold is 1200: a visible bottom of
	 * 1000 gives true and one of 1800 gives false.
	 */
	public static boolean isKeyboardShown(Activity activity) {
		Rect r = new Rect();
		int heightDiff = activity.getWindow().getDecorView().getHeight();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		int visibleThreshold = heightDiff * 2 / 3;
		return r.bottom < visibleThreshold;
	}

	// true for well-formed addresses and for 5-character ids starting with "100" other than "10003"
	public static boolean isValidEmail(String email) {
		String expression = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern pattern;
		Matcher matcher;
		if(email==null) return false;
		if(email.length()==0) return false;
		// Matching is done on a lowercased copy using the English locale, so the result does not
		// depend on the device locale.
		String lower = email.toLowerCase(Locale.ENGLISH);
		// Addresses ending in these listed domain misspellings are rejected before the pattern
		// runs, even though they would match it.
		if(lower.endsWith(".con") || lower.endsWith(".cm")
				|| lower.endsWith(".cmo") || lower.endsWith("@gmal.com")
				|| lower.endsWith("@gmial.com") || lower.endsWith("@gamil.com")
				|| lower.endsWith("@gmai.com")
				|| lower.endsWith("@yhaoo.com")
				|| lower.endsWith("@yahooo.com")
				|| lower.endsWith("@hotmial.com")) return false;

		pattern = Pattern.compile(expression);
		matcher = pattern.matcher(lower);
		if(matcher.matches() ) return true;
		// The numeric-id case is checked only after the pattern fails. For example, "10012" has no
		// @, fails the pattern and returns true here.
		if(email.startsWith("100") && email.length()==5){
			return !email.equals("10003");
		}
		return false;
	}

	/**
	 * Accepts ASCII 0–9 only. An empty string returns true because the loop never runs, and null
	 * throws.
	 */
	public static boolean isAllDigits(String verificationCode) {
		int len = verificationCode.length();
		for(int i =0;i<len;++i){
			char c = verificationCode.charAt(i);
			if(c < '0' || c > '9') return false;
		}
		return true;
	}


	/**
	 * Names a new photo file, writes the compressed image and its thumbnail under that name into
	 * ServerUrls.imageDir, and returns the name. Any exception that reaches this method gives
	 * null.
	 */
	public static String saveUriAsImage(Activity activity, Uri data){
		try {
			String dstPhotoName = ChatMessageUtils.buildPhotoFileName(activity);
			Uri uri = imageUri;
			if(uri ==null){
				// fall back to the passed uri
				Objects.toString(data);
				uri = data;
			}
			compressImageTo(activity, uri, dstPhotoName);
			return dstPhotoName;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * On the main thread it replaces the shared toast directly. From other threads it posts a
	 * DispatchTask built from the activity and resource id instead of calling itself again.
	 */
	public static void showLongToastRes(Activity activity, int resId) {
		try{
			if (Looper.myLooper() == Looper.getMainLooper()){
				if(toast != null){
					toast.cancel();
					toast =null;
				}
				Toast t = makeToast(activity, activity.getString(resId), Toast.LENGTH_LONG);
				t.show();
				toast = t;
			}else{
				activity.runOnUiThread(new DispatchTask(activity, resId, 4));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public static void showLongToast(Activity activity, String s) {
		// Null or empty text shows nothing. When called off the main thread, the method runs
		// itself again through runOnUiThread, and that second call passes the Looper check.
		if(s==null || s.length()==0) return;
		try{
			if (Looper.myLooper() == Looper.getMainLooper()){
				if(toast != null){
					toast.cancel();
					toast =null;
				}
				Toast t = makeToast(activity, s, Toast.LENGTH_LONG);
				t.show();
				toast = t;
			}else{
				activity.runOnUiThread(() -> showLongToast(activity, s));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as showLongToastRes but with LENGTH_SHORT, and a call from another thread reposts
	 * this method itself.
	 */
	public static void showShortToastRes(Activity activity, int resId) {
		try{
			if (Looper.myLooper() == Looper.getMainLooper()){
				if(toast != null){
					toast.cancel();
					toast =null;
				}
				Toast t = makeToast(activity, activity.getString(resId), Toast.LENGTH_SHORT);
				t.show();
				toast = t;
			}else{
				activity.runOnUiThread(() -> showShortToastRes(activity, resId));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as showLongToast with LENGTH_SHORT, except that null or empty text is not filtered
	 * out first.
	 */
	public static void showShortToast(Activity activity, String s) {
		try{
			if (Looper.myLooper() == Looper.getMainLooper()){
				if(toast != null){
					toast.cancel();
					toast =null;
				}
				Toast t = makeToast(activity, s, Toast.LENGTH_SHORT);
				t.show();
				toast = t;
			}else{
				activity.runOnUiThread(() -> showShortToast(activity, s));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads the stream in 1 KB chunks until read returns 0 or -1, then hex-encodes the digest. The
	 * stream is left open for the caller to close. Any exception gives an empty string.
	 */
	public static String md5OfStream(BufferedInputStream a) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte [] buffer = new byte[1024];
			int c = 0;

			while( (c = a.read(buffer)) > 0){
				md.update(buffer, 0, c);
			}
			byte[] bytes = md.digest();
			StringBuffer b = new StringBuffer("");
			int i = 0;
			while(i<bytes.length ){
				// Each signed byte is mapped to 0–255 and padded to two lowercase hex digits. For
				// example, -1 becomes 255, giving "ff", and 10 gives "0a", so the result is always
				// 32 characters.
				int v = bytes[i];
				if(v<0) v += 256;
				if(v<16) b.append("0");
				b.append(Integer.toHexString(v));
				i++;
			}
			return b.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}

	/**
	 * A null input returns "" without hashing. The bytes come from String.getBytes(), which uses
	 * the default charset.
	 */
	public static String md5OfString(String a) {
		if(a==null) return "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(a.getBytes());
			byte[] bytes = md.digest();
			StringBuffer b = new StringBuffer("");
			for(int i=0;i<bytes.length;i++){
				int v = bytes[i];
				if(v<0) v += 256;
				if(v<16) b.append("0");
				b.append(Integer.toHexString(v));
			}
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * A null array throws a NullPointerException at a.length, which the catch turns into an empty
	 * string.
	 */
	public static String md5OfBytes(byte[] a) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(a, 0, a.length);
			byte[] bytes = md.digest();
			StringBuffer b = new StringBuffer("");
			for(int i=0;i<bytes.length;i++){
				int v = bytes[i];
				if(v<0) v += 256;
				if(v<16) b.append("0");
				b.append(Integer.toHexString(v));
			}
			return b.toString();
		} catch (Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/** The whole stream as text (UTF-8). */
	public static String readStream(java.io.InputStream in) throws IOException {
		// Reads until read returns 0 or -1 and decodes all the bytes at the end. Because of this,
		// a multi-byte UTF-8 character split across two reads still decodes correctly. The stream
		// is not closed here.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	public static LinearLayoutManager createLayoutManager() {

		SafeLinearLayoutManager lm = new SafeLinearLayoutManager();
		lm.requestLayout();
		return lm;
	}

	/**
	 * The callback runs on the background thread, not the UI thread. It receives (0, location) on
	 * success or from the cache, and (195, null) when every endpoint fails. A throttled call, or a
	 * call made while another lookup is running, returns without calling the callback at all.
	 */
	public static void fetchLocation(final Context context, final ResultCallback callback){
		final SharedPreferences prefs = context.getSharedPreferences("rxs",Context.MODE_PRIVATE);

		new Thread(new Runnable() {
			@Override
			public void run() {

				// The cache is checked before taking the lock, so callers that hit the cache never
				// wait on a running lookup.
				MyLocation l = cachedLocation;
				if(l!=null){
					callback.onResult(0, l);
					return;
				}
				// The check and the set happen together under the class lock, so only one thread
				// proceeds. A second concurrent caller simply returns.
				synchronized (AppUtils.class) {
					if(isLocating()) return;
					setLocating(true);
				}

				l = null;

				final boolean isTesting = TestMode.isEnabled(context);
				// In test mode the stored time is treated as 0, so throttling never applies.
				// Otherwise the "Lloc" time, which is written only after a success, is used. For
				// example, a success 30 s ago gives 30000 < 60000, so the call returns without a
				// lookup.
				long lastLocationPersistentTime = isTesting ? 0 : prefs.getLong("Lloc", 0);
				// locate at most once every 60 seconds

				if( System.currentTimeMillis() -lastLocationPersistentTime < 60000){
					setLocating(false);
					return;
				}
				try {
					HttpURLConnection c = (HttpURLConnection)new URL(ServerUrls.ipInfoUrl).openConnection();
					c.setConnectTimeout(10000);
					// getResponseCode sends the request; its value is not used. For an error
					// status getInputStream throws, and the outer catch moves on to the next
					// endpoint with l still null.
					c.getResponseCode();
					c.getResponseMessage();
					String country = null;
					String region = null;
					String city;
					String[]loc;
					BufferedReader in = new BufferedReader(
							new InputStreamReader(c.getInputStream()));
					String inputLine;
					StringBuilder build = new StringBuilder();
					try {
						while ((inputLine = in.readLine()) != null) build.append(inputLine);
					} finally {
						try { in.close(); } catch (IOException ignored) {}
						c.disconnect();
					}
					String resp = build.toString();
					JSONObject jo = new JSONObject(resp);
					// Each getString throws if its key is missing, which abandons this endpoint.
					// "loc" is expected as "lat,lon", e.g. "12.5,45.25" splits into 12.5 and
					// 45.25.
					country = jo.getString("country");
					region = jo.getString("region");
					city = jo.getString("city");
					loc = jo.getString("loc").split(",");

					try {
						c.disconnect();
					} catch (Exception e) {
						// do not care
					}
					if(!TextUtils.isEmpty(country) ){

						l = new MyLocation(Double.parseDouble(loc[0]),Double.parseDouble(loc[1]), country,region!=null ? region :"",city!=null ? city : "");

					}
				} catch (Exception  e) {
					// ignore, try the next service
				}


				// The second endpoint runs only when NetworkCheck does not report HTTPS-only mode.
				// It reads countryCode, lat and lon; regionName is optional and city stays empty.
				if(l==null || !isValidCountryCode(l.countryCode)){
					try {
						if(!NetworkCheck.isHttpsOnly(context)){

							HttpURLConnection c = (HttpURLConnection)new URL(ServerUrls.ipApiUrl).openConnection();
							c.setConnectTimeout(10000);
							c.getResponseCode();
							c.getResponseMessage();

							BufferedReader in = new BufferedReader(
									new InputStreamReader(c.getInputStream()));
							String inputLine;
							StringBuilder build = new StringBuilder();
							try {
								while ((inputLine = in.readLine()) != null) build.append(inputLine);
							} finally {
								try { in.close(); } catch (IOException ignored) {}
								c.disconnect();
							}
							String resp = build.toString();
							JSONObject jo = new JSONObject(resp);

							String country = jo.getString("countryCode");
							String region = jo.has("regionName") ? jo.getString("regionName") : "";


							try{c.disconnect();
							}catch (Exception ignore){}

							if(!TextUtils.isEmpty(country)){
								l = new MyLocation(jo.getDouble("lat"),jo.getDouble("lon"), country, region,"");
							}

						}
					} catch (Exception e) {
						// do not care
					}
				}

				// The last endpoint is chosen by the same HTTPS-only check and returns only a
				// country code under "c". The location it builds therefore has coordinates 0,0 and
				// empty region and city.
				if(l==null || !isValidCountryCode(l.countryCode)){

					try {
						String serviceUrl = NetworkCheck.isHttpsOnly(context) ? ServerUrls.cipUrl : ServerUrls.cipHttpUrl;
						HttpURLConnection c = (HttpURLConnection) new URL(serviceUrl).openConnection();
						c.setConnectTimeout(10000);
						c.getResponseCode();
						c.getResponseMessage();


						BufferedReader in = new BufferedReader(
								new InputStreamReader(c.getInputStream()));
						String inputLine;
						StringBuilder build = new StringBuilder();
						try {
							while ((inputLine = in.readLine()) != null) build.append(inputLine);
						} finally {
							try { in.close(); } catch (IOException ignored) {}
							c.disconnect();
						}
						String resp = build.toString();
						JSONObject jo = new JSONObject(resp);

						String country = jo.getString("c");
						try {
							c.disconnect();
						} catch (Exception e) {
							// do not care
						}
						if(!TextUtils.isEmpty(country)){

							l = new MyLocation(0, 0, country, "","");


						}
					} catch (Exception e) {
						// do not care
					}
				}

				final MyLocation loc = l;
				// The country code is checked again, so a result with a malformed code counts as a
				// failure. On success the result is cached and the throttle time is stored before
				// the callback runs.
				if(loc!=null && isValidCountryCode(loc.countryCode) ){
					cachedLocation = loc;
					prefs.edit().putLong("Lloc", System.currentTimeMillis()).apply();
					callback.onResult(0, loc);
					setLocating(false);
				}else {
					callback.onResult(195, null);
					setLocating(false);
				}
			}
		}).start();
	}

	public static void saveFileToGallery(final Activity activity, PermissionHelper permissionHelper, final File file, final ResultCallback callback){
		// The name is the MD5 of the file name plus the elapsed time, followed by ".jpg", so
		// saving the same file twice gives two different names.
		final String name = ConcatBuilder.concat2(AppUtils.md5OfString(file.getName() + ChatStore.elapsedSinceStart()), ".jpg");
		// From Android 10 (Q) on, no storage permission is requested. The save runs on
		// ChatStore.executor if the file exists; otherwise a toast asks the user to view the image
		// first. Older levels first request WRITE_EXTERNAL_STORAGE with request code 104.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
			if(file.exists()){
				if (file.exists()) {
					ChatStore.executor.execute(new ImageSaver(name, "image/jpeg", activity,file, callback));
				}
			}else {
				AppUtils.showLongToastRes(activity, R.string.click_to_see_first);
			}
		}else {
			permissionHelper.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 104, new PermissionRationale(activity, new ExistingFileHandler(file, activity, name, callback)));
		}
	}

	/**
	 * Overwrites f with bs. Write failures are swallowed, so the caller cannot tell whether the
	 * file is complete.
	 */
	public static void writeBytesToFile(File f, byte[] bs) {
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(f));
			os.write(bs);

		} catch (Exception e) {
			// write failures are ignored
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}



	public static void sendEmail(SwipeActionBarActivity activity, String subject, String content, String dst){
		try {
			// ACTION_SEND with an ACTION_SENDTO mailto: selector limits the chooser to email apps
			// while keeping the subject and body extras.
			Intent helper = new Intent(Intent.ACTION_SENDTO);
			helper.setData(Uri.parse("mailto:"));

			Intent i = new Intent(Intent.ACTION_SEND);
			if(dst!=null){
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{dst});
			}
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
			i.putExtra(Intent.EXTRA_TEXT, content);
			i.setSelector(helper);
			activity.startActivity(Intent.createChooser(i, activity.getString(R.string.title_select_action)));
		}catch (Exception e){
			// Fallback when the first attempt throws. It uses a plain ACTION_SEND with type
			// message/rfc822 and also skips an empty recipient. If this also fails, a
			// not-supported toast is shown.
			try{
				Intent i = new Intent(Intent.ACTION_SEND);
				if(dst!=null && dst.length()>0){
					i.putExtra(Intent.EXTRA_EMAIL, new String[]{dst});
				}
				i.putExtra(Intent.EXTRA_TEXT, content);
				i.putExtra(Intent.EXTRA_SUBJECT, subject);
				i.setType("message/rfc822");
				activity.startActivity(Intent.createChooser(i, activity.getString(R.string.title_select_action)));
			}catch (Exception e1){
				e1.printStackTrace();
				showLongToastRes(activity, R.string.error_feature_not_supported);
			}
		}
	}

	@SuppressLint("NewApi")
	public static void setStartDrawable(TextView tv, Drawable drawable){
		// A null drawable clears only the absolute left slot. A non-null one clears all absolute
		// slots first and then sets the relative start slot, so the icon moves to the right side
		// in RTL layouts.
		if(drawable==null){
			tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}else{
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			tv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	/**
	 * The Silently variants skip the main-thread check and swallow every exception, so they must
	 * be called on the UI thread.
	 */
	public static void showLongToastSilently(Activity activity, String s) {
		try {
			if(toast != null){
				toast.cancel();
				toast =null;
			}
			Toast t = makeToast(activity, s, Toast.LENGTH_LONG);
			t.show();
			toast = t;
		}catch (Exception ignored){
		}
	}

	/**
	 * isDark means dark icons on a light bar. On API 23 and above that is
	 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; below 23 a translucent status bar is used instead. In both
	 * branches content is laid out under the transparent status bar.
	 */
	public static void setStatusBarStyle(Activity activity, boolean isDark){
		int api = Build.VERSION.SDK_INT;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

		if (isDark) {
			if(api >= 23) {
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}else{
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}else {
			//noinspection deprecation
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
		}
	}

	public static void showShortToastSilently(Activity activity, String s) {
		try{
			if(toast != null){
				toast.cancel();
				toast =null;
			}
			Toast t = makeToast(activity, s, Toast.LENGTH_SHORT);
			t.show();
			toast = t;
		}catch (Exception ignored){
		}
	}

	public static void updateStatusBarForTheme(AppCompatActivity activity) {
		// A light theme passes true here, which gives dark status-bar icons; a dark theme passes
		// false, which gives light icons.
		setStatusBarStyle(activity, !isDarkMode(activity.getResources().getConfiguration()));
	}

	public static void showLongToastResSilently(Activity activity, int resId) {

		try{
			if(toast != null){
				toast.cancel();
				toast =null;
			}
			Toast t = makeToast(activity, activity.getString(resId), Toast.LENGTH_LONG);
			t.show();
			toast = t;
		}catch (Exception ignored){
		}
	}

	public static void setWindowDim(Activity activity, float dimAmount){
		Window window = activity.getWindow();

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// The dim amount and the dialog animation are set on the attributes object, and
		// setAttributes applies both. FLAG_DIM_BEHIND must be on for the dim to show.
		layoutParams.dimAmount = dimAmount;
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		layoutParams = window.getAttributes();
		layoutParams.windowAnimations = android.R.style.Animation_Dialog;
		window.setAttributes(layoutParams);
	}

	public static void showShortToastResSilently(Activity activity, int resId) {

		try{
			if(toast != null){
				toast.cancel();
				toast =null;
			}
			Toast t = makeToast(activity, activity.getString(resId), Toast.LENGTH_SHORT);
			t.show();
			toast = t;
		}catch (Exception ignored){
		}
	}

	public static void setDialogDim(Dialog dialog, float dimAmount){
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.dimAmount = dimAmount;
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		layoutParams = window.getAttributes();
		layoutParams.windowAnimations = android.R.style.Animation_Dialog;
		window.setAttributes(layoutParams);
		// Same as setWindowDim, plus a transparent window background so only the dialog's own
		// content is drawn.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	static boolean isLocating(){
		return locating;
	}

	/**
	 * True when the lowercased manufacturer name contains any of the listed names, or on API 24
	 * and below whatever the maker.
	 */
	public static boolean isSpecialOem(){
		int sdk = Build.VERSION.SDK_INT;

		final String s = Build.MANUFACTURER.toLowerCase();


		return s.contains("xiaomi") || s.contains("oppo") || s.contains("vivo") || s.contains("asus")
				|| s.contains("huawei") || s.contains("lenovo") || sdk<=24;
	}

	static void setLocating(boolean locating) {
		AppUtils.locating = locating;
	}

	/**
	 * Requires exactly two characters, neither of them an ASCII digit. For example, "US" and "us"
	 * pass, while "U1" and "USA" fail.
	 */
	public static boolean isValidCountryCode(String cc) {

		if(TextUtils.isEmpty(cc)) return false;
		int len = cc.length();
		if(len!=2) return false;
		for(int i=0;i<len;++i){
			char c = cc.charAt(i);
			if(c >='0' && c<='9') return false;
		}
		return true;

	}
	public static Toast makeToast(Activity activity, String text, int duration){
		int sdk = Build.VERSION.SDK_INT;
		// On API 25 (N_MR1) exactly, the toast comes from ToastHelper. All other levels use the
		// platform Toast.
		if(sdk == Build.VERSION_CODES.N_MR1){
			return ToastHelper.makeText(activity, text, duration);
		}else{
			return Toast.makeText(activity,text, duration);
		}
	}
	private static void compressImageTo(Activity activity, Uri src, String dest)throws IOException{
		ContentResolver cr = activity.getContentResolver();
		InputStream is = cr.openInputStream(src);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first pass decodes only the bounds into opt.outWidth and opt.outHeight. The stream
		// is then consumed, so the source is reopened for the real decode.
		opt.inJustDecodeBounds = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeStream(is, null, opt);
		is.close();

		is = cr.openInputStream(src);
		int rotation =0;
		OutputStream os = null;
		OutputStream thumbOs = null;
		try {
			int a = opt.outWidth;
			int b = opt.outHeight;
			opt.inJustDecodeBounds = false;
			// For example, a 4000×3000 source with a 1024 target gives halves of 2000 and 1500.
			// Both exceed 1024, so the sample size becomes 2; 1000 does not, so it stays at 2 and
			// the decode is 2000×1500.
			opt.inSampleSize = calculateInSampleSize(opt, 1024, 1024);
			Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
			// Rotation is read from the EXIF data and applied to both the full image and the
			// thumbnail, so both are saved upright. The full image is saved as JPEG at quality 85.
			rotation = getImageRotation(activity, src);
			if (rotation > 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				int wo = bm.getWidth();
				int h = bm.getHeight();
				Bitmap r = Bitmap.createBitmap(bm, 0, 0, wo, h, matrix, true);
				bm.recycle();
				bm = r;
			}

			File f = new File(ServerUrls.imageDir + dest);
			os = new BufferedOutputStream(new FileOutputStream(f));

			bm.compress(Bitmap.CompressFormat.JPEG, 85, os);
			try {bm.recycle();}catch (Exception ignored){}

			String name = ChatMessageUtils.toThumbnailName(dest);
			opt.inJustDecodeBounds = false;
			// The full decode overwrote outWidth and outHeight with the sampled size. Restoring
			// the source dimensions makes the thumbnail sample size depend on the original image.
			opt.outWidth = a;
			opt.outHeight = b;
			// For example, at density 3 the target is 150 px. A 4000×3000 source then samples at
			// 16 (2000/8 = 250 > 150 but 2000/16 = 125 is not), giving a 250×187 thumbnail saved
			// at quality 80.
			final int thumbnailDim = AppUtils.dpToPx(activity, 50);
			opt.inSampleSize = calculateInSampleSize(opt, thumbnailDim, thumbnailDim);
			File thumbfile = new File(ServerUrls.imageDir + name);
			thumbOs = new BufferedOutputStream(new FileOutputStream(thumbfile));
			is.close();
			is = cr.openInputStream(src);
			bm = BitmapFactory.decodeStream(is,null,opt);

			if(rotation>0){
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				int  bwidth = bm.getWidth();
				int bheight = bm.getHeight();
				Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bwidth, bheight, matrix, true);
				bm.recycle();
				bm = rotatedBitmap;
			}

			bm.getWidth();
			bm.compress(Bitmap.CompressFormat.JPEG, 80, thumbOs);
			thumbOs.close();
			try {bm.recycle();}catch (Exception ignored){}



		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {if (thumbOs != null){thumbOs.close();}}catch (Exception ignored){}
			try {if (os != null){os.close();}
				is.close();
			}catch (Exception ignored){

			}
		}
	}

	/**
	 * Appends "vts=<elapsed>&vn=<versionCode>&sys=a&app=1" with no leading separator, so the
	 * caller supplies the preceding "?" or "&".
	 */
	public static void appendDeviceParams(Context context, StringBuilder build) {
		build.append("vts=");
		build.append(ChatStore.elapsedSinceStart());

		build.append("&");

		build.append("vn");
		build.append("=");
		build.append(getVersionCode(context));
		build.append("&sys=a&app=1");
	}

	public static void setGenderView(Context context,TextView genderAge, int gender,
									 long birthday){
		// getAge returns -1 for an unknown birthday and 0 for under a year, so both cases leave
		// the age blank.
		int age = AppUtils.getAge(birthday);
		if(age>0){
			genderAge.setText(String.valueOf(age));
		}else{
			genderAge.setText("");
		}
		// 1 selects the female style and 0 the male style. Any other value uses the male
		// background with the img_gender_any icon.
		if(gender==1){
			genderAge.setBackground(ContextCompat.getDrawable(context, R.drawable.gender_bkg_female));
			genderAge.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.genderfemale3x), null, null, null);
		}else{
			genderAge.setBackground(ContextCompat.getDrawable(context, R.drawable.gender_bkg_male));
			if(gender==0){
				genderAge.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.gendermale3x), null, null, null);
			}else{
				genderAge.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.img_gender_any), null, null, null);
			}
		}
	}

	public static void setZodiacView(Context context, long birthday, TextView tvAstro){


		// The index (0–11) from getZodiacIndex selects both the entries_astro label and the pill
		// colour. Index 11 falls to the default colour.
		int zodiacIndex = getZodiacIndex(birthday);
		tvAstro.setText(context.getResources().getStringArray(R.array.entries_astro)[zodiacIndex]);

		int color;
		switch (zodiacIndex){
			case 0: // aries
				color = 0xFF5CA0D3;
				break;
			case 1: // tau
				color = 0xFF85D7ED;
				break;
			case 2: //gem
				color = 0xFFDD0A35;
				break;
			case 3: //cancer
				color = 0xFFE2BF81;
				break;
			case 4: //leo
				color = 0xFF85EF47;
				break;
			case 5: //virgo
				color = 0xFF76B39D;
				break;
			case 6: //libra
				color = 0xFFF8B739;
				break;
			case 7: //scorpio
				color = 0xFFFFAAA5;
				break;
			case 8: //sagg
				color = 0xFFC5E377;
				break;
			case 9: //cap
				color = 0xFFF54291;
				break;
			case 10: //aquus
				color = 0xFFFF4057;
				break;
			default:
				color = 0xFFBE97DC;
		}
		// Initialize a new GradientDrawable
		GradientDrawable gd = new GradientDrawable();

		// Set corners radius
		gd.setCornerRadius(dpToPx(context, 24));
		gd.setColor(color);

		tvAstro.setBackgroundDrawable(gd);
	}

	/**
	 * The distance is shown in meters, then whole kilometers. For example, 7 gives "<10m", 850
	 * gives "850m", 25400 gives "25km" (integer division), and 1000000 or more gives ">1000km".
	 */
	public static void setDistanceText(MyLocation myLocation, MyLocation buddyLocation, TextView tvDist, String countryName) {

		if (myLocation != null && buddyLocation != null && !myLocation.isEmpty() && !buddyLocation.isEmpty()) {
			int dist = LocationUtils.distanceBetween(myLocation, buddyLocation);
			if (dist < 10) {
				tvDist.setText("<10m");
			} else if (dist < 1000) {
				tvDist.setText(dist + "m");
			} else if (dist < 1000000) {
				tvDist.setText(dist / 1000 + "km");
			} else {
				tvDist.setText(">1000km");
			}
			tvDist.setGravity(Gravity.CENTER_VERTICAL);
			tvDist.setCompoundDrawablePadding(dpToPx(tvDist.getContext(), 5));
			tvDist.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_landmark, 0, 0, 0);
		}else{
			// Without both locations, the text falls back to the country name, or the view is
			// hidden when there is none. The landmark icon is cleared in this case.
			if(TextUtils.isEmpty(countryName)){
				tvDist.setVisibility(View.GONE);
			}else {
				tvDist.setVisibility(View.VISIBLE);
				tvDist.setText(countryName);
			}

			tvDist.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		}
	}


	public static void setVerifiedText(TextView tvName, String name, long birthdayCached) {

		tvName.setText(name);
		// The verification sign goes in the end slot only when ChatMessageUtils.hasBit4 is true
		// for the passed value. Otherwise all relative drawables are cleared.
		if( ChatMessageUtils.hasBit4(birthdayCached)){
			tvName.setGravity(Gravity.CENTER_VERTICAL);
			tvName.setCompoundDrawablePadding(dpToPx(tvName.getContext(), 5));
			tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.img_verification_sign_hint, 0);

		}else{
			tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
		}
	}
	/**
	 * Needs outWidth and outHeight already set by a bounds decode. It returns 1 when the image
	 * fits and otherwise the largest power of two that keeps both halved dimensions, divided by
	 * it, above the request.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {


		int height = options.outHeight;

		int width = options.outWidth;

		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;

			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both

			// height and width larger than the requested height and width.

			while ((halfHeight / inSampleSize) > reqHeight

					&& (halfWidth / inSampleSize) > reqWidth) {

				inSampleSize *= 2;

			}

		}


		return inSampleSize;

	}

	/**
	 * to is created or truncated. The output is closed before the input, and both are closed even
	 * when a read or write fails.
	 */
	public static void copyFile(File from, File to)throws IOException{
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}

	}

	/**
	 * Saves the file at host + filename + "/scale/" + profileHREF into app-private storage under
	 * the name profileHREF, with 15 s connect and read timeouts. openFileOutput creates the file
	 * before the download starts, so an empty response leaves an empty file.
	 */
	public static void downloadScaledImage(Application application, String filename, String profileHREF) throws IOException {
		FileOutputStream out = application.openFileOutput(profileHREF, Context.MODE_PRIVATE);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ServerUrls.cloudfrontHostAlt +
					filename + "/scale/" + profileHREF).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream stream = conn.getInputStream();
			BufferedInputStream bin  = new BufferedInputStream(stream, 8190);
			try {
				ByteArrayOutputStream boos = new ByteArrayOutputStream();
				byte[] bff = new byte[128];
				final int numRead = bin.read(bff);

				// The first read's count seeds the loop, and -1 ends it. The whole body is
				// buffered in memory and written in one call.
				for (int read = numRead; read != -1; read = bin.read(bff)) {
					boos.write(bff, 0, read);
				}
				byte[] content = boos.toByteArray();
				if(content !=null && content.length >0) out.write(content, 0, content.length);
			} finally {
				try {
					bin .close();
				}catch (Exception ignored){}
				try {
					stream.close();
					conn.disconnect();
				}catch (Exception ignored){}
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Treats now minus the birthday as an offset from the epoch and takes the calendar year in the
	 * default time zone. For example, a birthday 25 years ago lands in 1995, giving 25. A future
	 * birthday lands before 1970 and gives 0.
	 */
	public static int getAge(long birthdayMs){
		if(birthdayMs==-1) return -1;

		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() - birthdayMs);
		int year = c.get(Calendar.YEAR);
		if(year>1970){
			return year-1970;
		}
		return 0;
	}

	/**
	 * Prefers the first external files directory named "share" and falls back to files/share in
	 * internal storage. It returns null when the directory is missing and cannot be created.
	 */
	public static File getShareDir(Context context){
		File[] externalStorageFiles = context.getExternalFilesDirs(
				"share");
		File shareDir;
		if (externalStorageFiles != null && externalStorageFiles.length > 0 && externalStorageFiles[0] != null) {
			shareDir = externalStorageFiles[0];
		} else {
			shareDir = new File(context.getFilesDir(), "share");
		}
		if(!shareDir.exists() && !shareDir.mkdirs()) shareDir=null;
		return shareDir;
	}

	/**
	 * Reads the day and month in the default time zone and maps them to the index order in the
	 * comment below. For example, 25 March gives 0 and 10 January gives 9.
	 */
	private static int getZodiacIndex(long birthdayMs) {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(birthdayMs);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH)+1;
		// aries:0, taurus:1, gemini:2, cancer:3, leo:4, virgo:5, libra:6,
		// scorpio:7, sagittarius:8, capricorn:9, aquarius:10, pisces:11
		int astro;
		if ( (month == 1 && day >= 20) || (month == 2 && day <= 18) ) {
			astro = 10;
		} else if ( (month == 2 && day >= 19) || (month == 3 && day <= 20) ) {
			astro = 11;
		} else if ( (month == 3 && day >= 21) || (month == 4 && day <= 19) ) {
			astro = 0;
		} else if ( (month == 4 && day >= 20) || (month == 5 && day <= 20) ) {
			astro = 1;
		} else if ( (month == 5 && day >= 21) || (month == 6 && day <= 21) ) {
			astro = 2;
		} else if ( (month == 6 && day >= 22) || (month == 7 && day <= 22) ) {
			astro = 3;
		} else if ( (month == 7 && day >= 23) || (month == 8 && day <= 22) ) {
			astro = 4;
		} else if ( (month == 8 && day >= 23) || (month == 9 && day <= 22) ) {
			astro = 5;
		} else if ( (month == 9 && day >= 23) || (month == 10 && day <= 22) ) {
			astro = 6;
		} else if ( (month == 10 && day >= 23) || (month == 11 && day <= 21) ) {
			astro = 7;
		} else if ( (month == 11 && day >= 22) || (month == 12 && day <= 21) ) {
			astro = 8;
		} else if ( (month == 12 && day >= 22) || (month == 1 && day <= 19) ) {
			astro = 9;
		} else {
			astro = 0;
		}
		return astro;
	}

	/**
	 * Uses the same index as setZodiacView, so entries_astro must hold 12 entries in
	 * getZodiacIndex's order.
	 */
	@SuppressWarnings("WeakerAccess")
	public static String getZodiacName(Context context, long bd) {
		int i = getZodiacIndex(bd);
		return context.getResources().getStringArray(R.array.entries_astro)[i];
	}

	public static String getLanguageCode(){
		try {
			final String languageCode = Locale.getDefault().getLanguage();
			// Cuts longer language codes to their first two characters. Any exception falls back
			// to "en".
			if (languageCode.length() > 2) return languageCode.substring(0,2);
			return languageCode;
		} catch (Exception ignore) { }
		return "en";
	}

	/**
	 * Maps the default language by prefix to one of seven codes. Any other language returns null,
	 * which callers must handle.
	 */
	public static String getSupportedLanguage(){
		String languageCode = Locale.getDefault().getLanguage();
		if (languageCode.startsWith("en")) return "en";
		if (languageCode.startsWith("ja")) return "ja";
		if (languageCode.startsWith("zh")) return "zh";
		if (languageCode.startsWith("ko")) return "ko";
		if (languageCode.startsWith("ar")) return "ar";
		if (languageCode.startsWith("de")) return "de";
		if (languageCode.startsWith("pt")) return "pt";
		return null;
	}

	/**
	 * Only ROTATE_90, ROTATE_180 and ROTATE_270 map to degrees. Missing EXIF data, other
	 * orientation values, or a read failure all give 0.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	public static int getImageRotation(Activity activity, Uri uri) {
		InputStream is = null;
		ExifInterface exif = null;
		try {
			is = activity.getContentResolver().openInputStream(uri);

			exif = new ExifInterface(is);
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(is!=null){
				try {  is.close(); } catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (exif != null) {
			final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

			if (orientation != -1) {
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					return 90;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					return 180;

				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					return 270;
				}
			}
		}

		return 0;
	}

	/**
	 * The file need not exist yet. The share directory must be covered by the paths of the
	 * "<package>.fileprovider" provider, or getUriForFile throws. Returns null when getShareDir
	 * gives null.
	 */
	public static Uri getShareUri(Context context, String filename) {
		File sd = getShareDir(context);
		if(sd !=null){
			File file = new File(sd, filename);
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}else {
			return null;
		}
	}

	public static ChatUser getMessageCenterItem(Context context) {
		// "10003" is the message center account
		ChatUser item = TrackingInstant.getBuddy(context, "10003");
		// When no buddy exists for the id, a default entry is created with the message-center
		// title and a fixed last-message id, put in buddyCache and saved through
		// ChatStore.upsertUser.
		if(item ==null){
			item = new ChatUser(1, "10003", context.getString(R.string.message_center));
			item.setLastMessageId("10003_1478929886131");
			TrackingInstant.buddyCache.put("10003", item);
			// Set after the cache put on the same object, so the cached entry and the stored row
			// both carry the fresh timestamp. In the existing-buddy branch only the in-memory
			// timestamp is updated.
			item.setTimestamp(System.currentTimeMillis());
			ChatStore.upsertUser(context.getContentResolver(), item);
		} else item.setTimestamp(System.currentTimeMillis());
		return item;
	}

}
