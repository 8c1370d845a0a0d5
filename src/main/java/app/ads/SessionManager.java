package app.ads;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.h_2;

import app.torvavik.ui.R;
import app.torvavik.ui.Tracking;
import app.torvavik.ui.TrackingInstant;

import api.BaseRequest;
import api.CachedJsonRequest;
import api.SimpleRequest;
import api.LabelEventRequest;
import api.LoginRequest;
import api.DeviceReportRequest;
import api.Translator;

import app.listeners2.EventBanner;
import app.chat.AppUtils;
import app.chat.ChatSyncer;
import app.net.request.ProfileUpdateRequest;
import promo.ChatUser;
import provider.ChatContract;
import retry.RetryTask;
import tasks.ResultCallback;
import tasks.TimedTask;

import com.melrabex.chatroulette.structs.MyLocation;
import com.velbetro.sayhi.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

/**
 * Process-wide session state lives in static fields, with one instance built through getInstance.
 * This class drives login, message sending and the buddy sync loop.
 */
public final class SessionManager {
  /**
   * This is the same set object as TrackingInstant.pendingFlagLoads, so a change made through
   * either name is seen by both.
   */
  public static final HashSet<String> blockedKeys = TrackingInstant.pendingFlagLoads;

  static {
    new HashMap<>();
    new HashMap<>();
  }

  protected static String listKey = "", hostName = "";

  public static String hobby = "", nickname, userVersion = "";
  public static String phone = "";
  public static int asValue = 0, iiLevel = 2, grade;
  public static ArrayList phoneList;

  public static MyLocation location;
  public static long birthday = -1L;

  protected static String pushKey = null;

  public static MessageSender errorNotifier;


  /**
   * The executor and buddy cache are the very objects held by ChatStore and TrackingInstant, not
   * copies.
   */
  public static final ExecutorService executor = ChatStore.executor;
  public static final ConcurrentHashMap<String, ChatUser>
      userCache = TrackingInstant.buddyCache;

  /**
   * currently logged in user
   */
  public static ChatUser currentUser;


  /**
   * Tasks waiting for a completed login. flushListeners runs them all and then empties the list.
   */
  private static final ArrayList<TimedTask> pendingTasks = new ArrayList<>();
  protected String baseUrl = "";

  protected boolean loggingIn = false;

  /**
   * Field initializers run before the constructor body, so SocketClient receives this manager
   * while context, handler and resolver are still null.
   */
  protected final SocketClient taskQueue = new SocketClient(this);

  /**
   * When true, runSyncLoop is already polling and a second entry returns at once.
   */
  protected boolean syncing = false;
  /**
   * While true, scheduleRetry connects the socket; while false, it starts the polling sync loop
   * instead.
   */
  protected boolean ready = true;

  /**
   * Generation counter: each polling run takes the next value, and an older run exits once it sees
   * a larger count.
   */
  private int retryCount = 0;

  final Context context;

  final WeakRefHandler handler;
  final PushClient eventDispatcher;
  private final ContentResolver resolver;

  public static String token = "";
  public String email;

  private static SessionManager instance;

  private static final int MSG_SYNC = 1;

  private static final long CHECK_DELAY = 10000L;


  /**
   * Each construction replaces the static errorNotifier. Only the application context is kept, so
   * this long-lived object holds no Activity.
   */
  public SessionManager(final Context ctx) {
    errorNotifier = new MessageSender(ctx);
    errorNotifier.setHandler(new MessageSender.WeakMessageHandler(errorNotifier));

    this.context = ctx.getApplicationContext();
    handler = new WeakRefHandler(this, ctx.getMainLooper());
    eventDispatcher = new PushClient(ctx, this, errorNotifier);
    resolver = ctx.getContentResolver();
    AppUtils.fetchLocation(this.context, new ChatLocationListener(this, 2));

    NotificationHelper.loadSettings(this.context);
  }

  /**
   * Looks up a stored message by its thread and time and sends it again.
   */
  public static void resendMessage(final SessionManager session, final String hino, final long ts) {
    final ContentResolver r = session.resolver;
    SimpleRequest request = null;
    Cursor cursor = null;
    Cursor threadCursor = null;
    try {
      final Uri uri = ChatContract.CONTENT_URI;
      // The row is matched by the thread's hino.hashCode() and the exact created time; only the
      // first row is used.
      cursor = r.query(uri, ChatActivity.PROJECTION,
          "title=" + hino.hashCode() + " AND created=" + ts, null, "_id ASC");
      if (cursor != null && cursor.getCount() != 0) {
        cursor.moveToFirst();
        String text = cursor.getString(1);
        threadCursor = r.query(uri, ChatActivity.PROJECTION, "title=" + hino.hashCode(), null,
            "_id ASC");
        // Type 3 loses a 4-character prefix, and types 0, 12 and 28 are resent as is. Any other
        // type builds no request, so nothing is sent.
        final int type = ChatMessageUtils.getMessageType(text);
        final Context ctx = session.context;
        if (type == 3) {
          // strip the 4 character type prefix
          try {
            // Text shorter than 4 characters throws here and is caught, so it is sent unchanged.
            text = text.substring(4);
          } catch (Exception e) {
            e.printStackTrace();
          }
          request = new CachedJsonRequest(ctx, hino, text, ts);
        } else if (type == 0 || type == 12 || type == 28) {
          request = new DeviceReportRequest(ctx, hino, ts, text, null);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (threadCursor != null) {
        threadCursor.close();
      }
    }
    // The request runs after both cursors are closed and outside the try, so an exception from
    // execute reaches the caller.
    if (request != null) {
      final int resultCode = request.execute();
      // On code 44 the request goes to login with a ResendHandler and the row status is left
      // alone. Every other code marks the row sent or queued.
      if (resultCode == 44) {
        try {
          session.login(new ResponseResultListener(session, request, hino, ts));
        } catch (Exception e) {
          e.getMessage();
          e.printStackTrace();
        }
      } else {
        session.handleResultCodeInternal(resultCode, ts, hino);
      }
    }
  }

  /**
   * Static bridge to the private sendToHost for other classes in this package.
   */
  public static void postToHost(SessionManager session, String message, long ts, String hino) {
    session.sendToHost(message, ts, hino);
  }

  static ContentResolver getResolver(SessionManager session) {
    return session.resolver;
  }

  static boolean handleResult(SessionManager session, int resultCode, String hino, long ts) {
    return session.handleResultCodeInternal(resultCode, ts, hino);
  }

  /**
   * Runs one SendMessageTask on the shared executor; translated is null when no translation is to
   * be sent.
   */
  static void startTask(long ms, String id, String text, String translated, ResultHandler callback,
                        SessionManager session, boolean silent) {
    executor.execute(new SendMessageTask(ms, id, text, translated, callback, session, silent));
  }

  static void repostToHost(SessionManager session, String message, long ts, String hino) {
    session.sendToHost(message, ts, hino);
  }

  /**
   * A task equal to one already waiting is not added a second time.
   */
  public static void addListener(TimedTask p) {
    synchronized (pendingTasks) {
      if (!pendingTasks.contains(p)) pendingTasks.add(p);
    }
  }

  /**
   * Built on the first call. logout clears it, so the next call builds a fresh manager.
   */
  public static SessionManager getInstance(Context ctx) {
    if (instance == null) instance = new SessionManager(ctx);
    return instance;
  }

  /**
   * Always reports code 195, with the message chosen by connectivity. Exceptions from the callback
   * are swallowed.
   */
  public static void reportNetworkError(Activity activity, ResultHandler callback) {
    try {
      callback.onResult(195,
          AppUtils.isNetworkConnected(activity) ? activity.getString(R.string.error_try_later) :
              activity.getString(R.string.error_network_not_available));
    } catch (Exception ignored) {
    }
  }

  public static void setCurrentUser(AppCompatActivity activity, ChatUser user) {
    currentUser = user;
    ChatStore.upsertUser(activity.getContentResolver(), user);
  }

  /**
   * An empty uid and the user's own uid are skipped. With no session token, the send waits in
   * pendingTasks until the next successful login.
   */
  public static void sendStatus(final Context ctx, final String uid) {
    if (uid == null || uid.length() == 0) return;
    if (uid.equals(ChatSyncer.getCurrentUid(ctx))) return;
    if (BaseRequest.sessionToken != null) {
      executor.execute(new DeferredTask(uid, ctx));
    } else {
      // wait for the session before sending
      addListener(new TimedTask("ut") {
        @Override
        public final void execute() {
          executor.execute(new h_2(uid, 7, ctx));
        }
      });
    }
  }


  public final boolean checkNetwork() {
    if (!AppUtils.isNetworkConnected(context)) {
      errorNotifier.sendErrorResource(R.string.error_network_not_available);
      return false;
    }
    return true;
  }

  /**
   * Code 0 does nothing. 44, 101 and 129 start a new login. 119 and 126 clear the stored session,
   * and 126 also empties token.
   */
  public final void handleError(final int resultCode) {
    if (resultCode == 0) return;
    final Context c = context;

    try {
      switch (resultCode) {
        case 44:
        case 101:
        case 129:
          login(null);
          return;
        case 119:
          ChatPrefs.clearSession(c);
          errorNotifier.sendErrorCode(resultCode,
              c.getString(R.string.verification_failed));
          return;
        case 126:
          ChatPrefs.clearSession(c);
          token = "";
          errorNotifier.sendErrorCode(resultCode,
              "Please relaunch app");
          return;
        case 102:
          errorNotifier.sendErrorCode(resultCode, "ERROR no user for hino");
          return;
        case 103:
          errorNotifier.sendErrorCode(resultCode, "ERROR not connected");
          return;
        case 193:
          errorNotifier.sendErrorCode(resultCode, c.getString(R.string.error_wrong_captcha));
          return;
        case 122:
          errorNotifier.sendErrorCode(resultCode, "ERROR max limit reached");
          return;
        case 121:
          errorNotifier.sendErrorCode(resultCode, "ERROR in");
          return;
        default:
          errorNotifier.sendErrorCode(resultCode, "ERROR result code : " + resultCode);
          return;
      }
    } catch (Exception e) {
      e.getMessage();
      e.printStackTrace();
    }
  }

  /**
   * Codes 44 and 101 start a login first, and the switch below still runs, so the message is
   * marked queued. Only code 0 marks it sent and returns true.
   */
  private boolean handleResultCodeInternal(int resultCode, long ts, String hino) {
    try {
      if (resultCode == 44) {
        login(null);
      } else if (resultCode == 101) {
        login(null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    final boolean notified = false;
    final Context ctx = context;
    final ContentResolver r = resolver;
    try {
      switch (resultCode) {
        case 0: {
          ChatStore.markSent(r, hino, ts);
          // setPackage restricts the broadcast to that one package.
          final Intent intent = new Intent("ya.sdr");
          intent.putExtra("app.torvavik.dt2", hino);
          intent.setPackage("app.torvavik.hi");
          ctx.sendBroadcast(intent);
          return true;
        }
        case 122:
          errorNotifier.sendErrorCode(resultCode,
              ctx.getString(R.string.error_size_exceed));
          ChatStore.markQueued(r, hino, ts);
          break;
        case 123:
          errorNotifier.sendErrorCode(resultCode,
              ctx.getString(R.string.error_daily_limit_reached));
          ChatStore.markQueued(r, hino, ts);
          break;
        default:
          ChatStore.markQueued(r, hino, ts);
          break;
      }
    } catch (Exception ignored) {
    }

    return notified;
  }

  /**
   * Sends as the current user, or as "" when none is set. Any exception is recorded as code 159,
   * which marks the row queued.
   */
  private void sendToHost(String message, long ts, String hino) {
    try {
      final ChatUser user;
      final int resultCode = new CachedJsonRequest(context,
          (user = currentUser) == null ? "" : user.hino,
          message, ts).execute();
      handleResultCodeInternal(resultCode, ts, hino);
    } catch (Exception e) {
      e.printStackTrace();
      handleResultCodeInternal(159, ts, hino);
    }
  }

  /**
   * While ready, this only schedules a socket heartbeat. Otherwise it polls LabelEventRequest
   * until logged out, ready is set, a request fails, or a newer run starts.
   */
  final void runSyncLoop() {
    final Handler h = handler;
    try {
      if (syncing) return;
      if (!ready) {
        syncing = true;
        final int i = ++retryCount;

        int r;
        final ConcurrentHashMap<String, ChatUser> buddies = TrackingInstant.buddyCache;
        while (TrackingInstant.isLoggedIn()) {
          if (i < retryCount) {
            // a newer loop has started
            if (syncing) return;
            break;
          }

          // Without a base URL there is nothing to poll, so another attempt is posted after
          // CHECK_DELAY.
          if (baseUrl == null ||
              baseUrl.length() <= 0) {
            if (i < retryCount) return;
            syncing = false;
            if (TrackingInstant.isLoggedIn()) {
              h.sendEmptyMessageDelayed(MSG_SYNC,
                  CHECK_DELAY);
            }

            return;
          }

          final LabelEventRequest t = new LabelEventRequest(listKey, baseUrl);
          r = t.execute();

          if (r == 0) {
            if (!TrackingInstant.isLoggedIn()) {
              return;
            }
            // ready turned true during the request, which means a socket session has taken over
            // from polling.
            if (ready) {
              return;
            }

            try {
              // A response without "l" resets listKey to "".
              String tmp = t.response.getString("l");
              listKey = tmp;
            } catch (Exception e) {
              listKey = "";
            }
            ArrayList<ChatUser> healthyBuddyList = t.getItems();

            // remove duplicated entries from the list
            final int s = healthyBuddyList.size();
            // Only lists of more than 5 entries are deduplicated. This relies on ChatUser equality
            // and loses the original order.
            if (s > 5) {
              healthyBuddyList = new ArrayList<>(new HashSet<>(healthyBuddyList));
            }

            final ArrayList<ChatUser> list = healthyBuddyList;
            final int size = list.size();

            executor.execute(new SortTask(this, list, 0));

            // Example: 10 entries give 10*256 + 1000 = 3560 ms. From 59 entries on (59*256 =
            // 15104), the pause caps at 16000 ms.
            final long pause = Math.min(size << 8, 15000) + 1000;
            Thread.sleep(pause);
          } else {
            // A failed request ends this run, with a fresh login on code 44. The pending message
            // is removed first so only one retry stays queued.
            if (i < retryCount) return;
            if (ready) {
              return;
            }
            syncing = false;
            if (r == 44) login(null);
            h.removeMessages(MSG_SYNC);
            h.sendEmptyMessageDelayed(MSG_SYNC, CHECK_DELAY);

            return;
          }
        }
        // Reached only after logout or when a newer run took over.
        syncing = false;
        if (TrackingInstant.isLoggedIn()) {
          h.sendEmptyMessageDelayed(MSG_SYNC,
              CHECK_DELAY);
        }
        return;
      }
      final SocketClient t = taskQueue;
      // The heartbeat is scheduled only while the socket is active and not mid-connect.
      if (t != null && t.isActive() && !t.isConnecting()) t.scheduleHeartbeat();
    } catch (Exception e) {
      e.printStackTrace();
      syncing = false;
      if (TrackingInstant.isLoggedIn()) {
        h.sendEmptyMessageDelayed(MSG_SYNC, CHECK_DELAY);
      }
    }
  }

  /**
   * Called after a successful login. Each waiting task runs on the executor, and the list is then
   * cleared.
   */
  protected final void flushListeners() {
    synchronized (pendingTasks) {
      if (pendingTasks.size() > 0) {
        for (TimedTask t : pendingTasks) {
          executor.execute(new BackgroundRunnable(t, 2));
        }
        pendingTasks.clear();
      }
    }
    EventBanner.checkSpecialDays(context);
  }

  /**
   * Clearing the session token first makes sendStatus queue its work. The callback is queued and
   * is answered only when a later login succeeds. Only modes 2, 4 and 8 read from preferences
   * attempt a login.
   */
  public final void login(final ResultHandler callback) {
    BaseRequest.sessionToken = null;
    if (callback != null) {
      addListener(new ResultHandlerTask(callback));
    }
    int x = ChatPrefs.defaultMode;
    switch (x = context.getSharedPreferences("rxs", Context.MODE_PRIVATE)
        .getInt("rLaN", 0)) {
      case 2:
      case 4:
      case 8:
        String p, s;

        final String id;

        p = ChatPrefs.getFwValue(context);
        s = ChatPrefs.getFuValue(context);

        id = ChatStore.lastId;
        try {
          performLogin(x, p, s, false, null, null, null, null, 0, id, null, null, null, null,
              null, 0L);
        } catch (Exception e) {
          e.getMessage();
          e.printStackTrace();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Dropping the instance makes getInstance build a new manager. Other static fields keep their
   * values.
   */
  public final void logout() {
    BaseRequest.sessionToken = null;
    currentUser = null;

    try {
      taskQueue.disconnect();
    } catch (Exception ignored) {
    }

    instance = null;
  }

  public final void performLogin(final int mode, final String phone, final String uuid, final boolean relay,
                                 final ResultHandler callback2,
                                 final String email, final String nickn, final String country, final int gender,
                                 final String label, final String abi, final String base64P, final String pairId,
                                 final String c_host,
                                 final String ch, final long config) {

    // A relay login without a uuid clears the stored session and never reaches the server.
    if (uuid == null && relay) {
      ChatPrefs.clearSession(context);
      token = "";

      errorNotifier.sendErrorCode(126,
          "Please relaunch app");
      return;
    }

    // Only one login may run at a time; the flag is reset on the paths that finish it.
    if (loggingIn) {
      return;
    }
    loggingIn = true;

    // When offline, the callback gets 19235 and the return below follows with no further callback.
    // Mode 0 returns with no callback at all.
    if (!checkNetwork() && callback2 != null) {
      try {
        callback2.onResult(19235, "");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (!checkNetwork() || mode == 0) {
      loggingIn = false;
      return;
    }

    // Already logged in: if the socket is stopped or inactive it is restarted, and the callback
    // gets the current token.
    if (TrackingInstant.isLoggedIn()) {
      loggingIn = false;
      if (ready) {
        SocketClient v;
        if ((v = taskQueue) != null && (v.isStopped() || !v.isActive())) {
          v.resetStopped();
          scheduleRetry();
        }
      }
      if (callback2 != null) {
        try {
          callback2.onResult(0, SessionManager.token);
        } catch (Exception ignored) {
        }
      }
      return;
    }

    // A push key is read from the response only when none is held yet.
    final boolean isNewSession =
        pushKey == null;

    executor.execute(
        new Runnable() {
          @Override
          public void run() {
            final int versionCode = AppUtils.getVersionCode(context);

            final Context ctx = context;
            final LoginRequest request
                = new LoginRequest(ctx, mode, phone, uuid, label, isNewSession, email, versionCode,
                nickn, country, gender, abi, base64P, pairId, c_host, ch, config);
            int r = request.executeWithTimeout(8000);

            if (r != 0) {
              // An error of 444 is posted under code 122.
              if (r == 444) {
                errorNotifier.sendErrorCode(122,
                    ctx.getString(R.string.account_deleted));
                loggingIn = false;
                if (callback2 != null) {
                  try {
                    callback2.onResult(r, null);
                  } catch (Exception ignore) {
                  }
                }
              } else if (r == 160) {
                loggingIn = false;
                if (callback2 != null) {
                  try {
                    callback2.onResult(r, null);
                  } catch (Exception ignore) {
                  }
                }
              } else if (r == 119) {
                ChatPrefs.clearSession(ctx);
                errorNotifier.sendErrorCode(126,
                    ctx.getString(R.string.verification_failed));

                if (callback2 != null) {
                  try {
                    callback2.onResult(r, null);
                  } catch (Exception ignore) {
                  }
                }
                loggingIn = false;
              } else {
                BaseRequest.storeSession(0L, ctx, null);
                loggingIn = false;
                handleError(r);
                if (callback2 != null) {
                  try {
                    callback2.onResult(r, null);
                  } catch (Exception ignore) {
                  }
                }
              }
              return;
            }


            if (r == 0) {
              long l;
              try {
                l = request.response.getLong("ut");
              } catch (Exception e5) {
                e5.printStackTrace();
                l = 0L;
              }

              ChatStore.lastUpdate = l;

              // With bit 4 of "ut" set, a suspension message is posted and the rest of the
              // response is ignored.
              if ((l & 4L) != 0L) {
                errorNotifier.sendErrorCode(405,
                    ctx.getString(R.string.sys_msg_account_suspended, "reinstate@support.example"));
                loggingIn = false;
                return;
              }

              birthday = request.response.optLong("bir", -1L);

              request.response.optLong("nn", 0L);
              request.response.optLong("low", 0L);

              ChatStore.silenceUntil = request.response.optLong("vip", 0L);
              ChatStore.lockUntil = request.response.optLong("eye", 0L);
              request.response.optInt("as", 0);

              ChatStore.retryCount = request.response.optInt("slk", 0);

              ChatStore.pageSize = request.response.optInt("lf", 0);
              // Example: lsc 3 and ls 500 give 3*1000 + 500 = 3500.
              final long curTime =
                  request.response.optInt("lsc", 0) * 1000 +
                      request.response.optLong("ls", 0L);
              ChatStore.lastActive = curTime;

              hobby = request.response.optString("hob", "");

              userVersion = request.response.optString("uv", "");
              asValue = request.response.optInt("as", 0);
              location = null;
              try {
                location = MyLocation.fromJson(request.response);
              } catch (Exception e) {
                e.printStackTrace();
              }
              iiLevel = request.response.optInt("ii", 2);
              request.loadKey();


              long time = 0L;
              try {
                if (request.response.has("ts")) {
                  time = request.response.getLong("ts");
                }
              } catch (Exception ignored) {
              }

              // A missing or non-positive "ts" leaves both stored timestamps unchanged.
              if (time > 0) {
                LabelEventRequest.setLastTimestamp(time);
                SocketClient.setTimestamp(time);
              }
              String key = null;
              try {
                key = request.response.getString("s");
              } catch (Exception e) {
                e.printStackTrace();
              }
              try {
                request.response.getLong("j");
              } catch (Exception e) {
                e.printStackTrace();
              }

              try {
                request.response.getInt("v");
              } catch (Exception ignored) {
              }
              ready = true;

              String url;
              try {
                final String host = request.response.getString("e");
                if (host != null && host.length() > 0) {
                  url = "https://" + host + "/";
                } else {
                  url = "";
                }
              } catch (Exception e) {
                e.printStackTrace();
                url = "";
              }
              baseUrl = url;

              // host name without the port
              String hostOnly;
              // Example: "chat.host:8443" gives "chat.host".
              try {
                hostOnly = request.response.getString("e");
                if (hostOnly != null && hostOnly.length() > 0) {
                  final int indexOf = hostOnly.indexOf(':');
                  if (indexOf > -1) {
                    hostOnly = hostOnly.substring(0, indexOf);
                  }
                } else {
                  hostOnly = "";
                }
              } catch (Exception e) {
                e.printStackTrace();
                hostOnly = "";
              }
              hostName = hostOnly;

              // The difference between local time and "ls" is 0 when "ls" is missing; it is handed
              // to storeSession.
              long elapsed;
              try {
                elapsed = System.currentTimeMillis() - request.response.getLong("ls");
              } catch (Exception e) {
                e.printStackTrace();
                elapsed = 0L;
              }

              // phone keeps its previous value when "ph" is missing or empty.
              try {
                final JSONArray array = request.response.optJSONArray("ph");
                if (array != null && array.length() > 0) {
                  String first;
                  try {
                    first = request.response.optJSONArray("ph").getString(0);
                  } catch (Exception e) {
                    e.printStackTrace();
                    e.printStackTrace();
                    first = "";
                  }
                  SessionManager.phone = first;
                }
              } catch (Exception e) {
                e.printStackTrace();
              }

              // phoneList is null when "ph" is missing, empty or unreadable.
              ArrayList<String> phones;
              try {
                final JSONArray array = request.response.optJSONArray("ph");
                if (array != null && array.length() > 0) {
                  phones = new ArrayList<>(array.length() + 1);
                  for (int i = 0; i < array.length(); i++) {
                    phones.add(array.getString(i));
                  }
                } else {
                  phones = null;
                }
              } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
                phones = null;
              }
              phoneList = phones;

              BaseRequest.storeSession(elapsed, ctx, key);

              // A null key never equals the stored string, so it is written; SharedPreferences
              // treats a null value as removing the entry.
              if (!ctx.getSharedPreferences(
                  "srmt", Context.MODE_PRIVATE).getString("sId", "")
                  .equals(key)) {

                ctx.getSharedPreferences("srmt",
                    Context.MODE_PRIVATE).edit().putString("sId", key).apply();
              }

              try {
                request.response.getString("k");
              } catch (Exception ignored) {
              }

              try {
                request.response.getLong("ls");
              } catch (Exception ignored) {
              }
              // null, "" and "[]" all become "".
              String n = "";
              try {
                n = request.response.getString("n");
                if (n == null || n.length() == 0 || n.equals("[]")) {
                  n = "";
                }
              } catch (Exception e1) {
                e1.printStackTrace();
              }

              // A relay login stores lastUpdate; any other login stores -1.
              ChatPrefs.saveUserInfo(relay ? ChatStore.lastUpdate : -1L, ctx, n);

              nickname = n;

              // A missing "l" leaves listKey null here, whereas runSyncLoop resets it to "".
              try {
                listKey = request.response.getString("l");
              } catch (Exception e) {
                e.printStackTrace();
                listKey = null;
              }

              try {
                if (request.response.has("sm")) {
                  request.response.getString("sm");
                }
                if (request.response.has("c")) {
                  ChatStore.lastId = request.response.getString("c");
                }

                // push the locally set value when the server has another one
                final String ida = SessionManager.this.email;
                if (ida != null && ida.length() > 0) {
                  final String id = ChatStore.lastId;
                  if (id == null || !id.equals(ida)) {
                    final ArrayList<String> values = new ArrayList<>(),
                        keysa = new ArrayList<>();
                    keysa.add("c");
                    values.add(ida);
                    // The local value is adopted before the update is sent, and the update's
                    // result is discarded.
                    ChatStore.lastId = ida;
                    ProfileUpdateRequest.updateProfileFromLists(ctx, keysa, values, new NoopCallback());
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }

              String hino;
              try {
                hino = request.response.getString("h");
              } catch (Exception e) {
                e.printStackTrace();
                hino = null;
              }

              // Without "h", token stays unchanged and the callback gets no success report.
              if (hino != null) {
                token = hino;
                TrackingInstant.switchAccount(ctx, hino);

                int slk = 0;
                try {
                  slk = request.response.getInt("g");
                } catch (Exception ignored) {
                }
                grade = slk;

                try {
                  if (request.response.has("vd")) request.response.optString("vd");
                } catch (Exception e) {
                  e.printStackTrace();
                }

                ChatPrefs.saveHiNo(ctx, grade, token);

                if (callback2 != null) {
                  try {
                    callback2.onResult(0, hino);
                  } catch (Exception ignored) {
                  }
                }
              }

              if (isNewSession) {
                try {
                  if (request.response.has("pk")) {
                    pushKey = request.response.getString("pk");
                  } else pushKey = null;
                } catch (Exception e) {
                  pushKey = null;
                }
              }

              // ready is true here, so scheduleRetry connects the socket to the new hostName.
              syncing = false;
              scheduleRetry();

              // A missing "vn" is broadcast as 0.
              if (relay) {
                final Intent intent2 =
                    new Intent("ya.lacd");
                int versionNumber;
                try {
                  versionNumber = request.response.getInt("vn");
                } catch (Exception e) {
                  e.printStackTrace();
                  versionNumber = 0;
                }
                intent2.putExtra("app.torvavik.dt", versionNumber);
                intent2.setPackage("app.torvavik.hi");
                ctx.sendBroadcast(
                    intent2);
              }
              // Tasks queued while logged out run only after a successful login.
              flushListeners();
            } else {
              BaseRequest.storeSession(0L, ctx, null);
              loggingIn = false;
              handleError(r);
            }
            loggingIn = false;
          }
        });
  }

  /**
   * When offline, the message is marked queued and not sent.
   */
  public final void retryPending(final long ms) {
    final ChatUser currentUser = SessionManager.currentUser;
    final String hino = currentUser == null ? "" : currentUser.hino;
    if (!checkNetwork()) {
      ChatStore.markQueued(resolver, hino, ms);
      return;
    }
    executor.execute(new RetryTask(this, hino, ms));
  }

  public final void sendPath(final String path) {
    final ChatUser currentUser = SessionManager.currentUser;
    final String hino = currentUser == null ? "" : currentUser.hino;
    final String text = "p://".concat(path);
    final long ms = System.currentTimeMillis() - BaseRequest.timeOffset;
    final ContentResolver r = resolver;
    ChatStore.insertMessageWithStatus(r, hino, text, (short) 5, ms);
    if (!checkNetwork()) {
      ChatStore.markQueued(r, hino, ms);
      return;
    }
    if (TrackingInstant.isLoggedIn()) {
      executor.execute(new PendingTask(this, path, ms, hino, 1));
    } else {
      addListener(new TimedTask(ms) {
        @Override
        public final void execute() {
          executor.execute(new PendingTask(SessionManager.this, path, ms, hino, 0));
        }
      });
    }
  }

  /**
   * The row is inserted before any network check, and its server-adjusted time is the key for
   * later updates. When offline, it is marked queued and the callback gets 195.
   */
  public final void sendContact(final String id, final String text,
                                final boolean silent, final String language, final ResultHandler callback) {
    final long ms = System.currentTimeMillis() - BaseRequest.timeOffset;
    final ContentResolver r = resolver;
    ChatStore.insertMessageWithStatus(r, id, text, (short) 5, ms);

    if (!checkNetwork()) {
      ChatStore.markQueued(r, id, ms);
      if (callback != null) callback.onResult(195, null);
      return;
    }
    if (TrackingInstant.isLoggedIn()) {
      if (language != null && language.length() != 0) {
        // translate first, then send
        Translator.translate(context, language, text, new ResultCallback() {
          @Override
          public final void onEvent(int event, Object data) {
            if (event == 0) {
              final String translated = (String) data;
              if (translated != null && translated.length() > 0 && !translated.equals(text)) {
                ChatStore.markForwarded(getResolver(SessionManager.this), id, ms, translated);
                startTask(ms, id, text, translated, callback, SessionManager.this, silent);
              } else {
                startTask(ms, id, text, null, callback, SessionManager.this, silent);
              }
            } else {
              startTask(ms, id, text, null, callback, SessionManager.this, silent);
            }
          }
        });
      } else {
        executor.execute(new SendMessageTask(ms, id, text, null, callback, this, silent));
      }
    } else {
      // When logged out, the send waits for the next successful login.
      addListener(new SendTask(this, ms, language, id, text, silent, ms, callback));
      try {
        Tracking.sendLaunchStats(context, this);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * While ready, this connects the socket. Otherwise it restarts the sync loop, clearing any
   * pending message so only one is queued.
   */
  protected final void scheduleRetry() {
    if (ready) {
      taskQueue.connect(hostName);
    } else {
      final Handler h = handler;
      if (h.hasMessages(MSG_SYNC)) h.removeMessages(MSG_SYNC);
      h.sendEmptyMessage(MSG_SYNC);
    }
  }
}
