/*
 * Keeps one process-wide chat session: static login state such as the auth token, server key,
 * endpoint host and profile fields, plus one instance that owns a socket session, a main-looper
 * handler and a message sender. login() runs a RegisterRequest on the shared executor, copies the
 * response into static fields, ChatStore and preferences, then calls requestUpdate().
 * requestUpdate() either connects the socket or posts message 1 to the handler. reconnectLoop() is
 * the polling path used when synchronous is false: it repeats EventRequest against the endpoint,
 * advances serverKey from field "l" and hands the items to a SortTask. Failing result codes go
 * through handleResultCode(), which either logs in again through autoLogin() or broadcasts an
 * error; listeners queued with addListener() run after a successful login.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import api.BaseRequest;
import api.EventRequest;
import api.RegisterRequest;
import api.UpdateProfileRequest;

import app.chat.AppUtils;
import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;

import com.melrabex.chatroulette.structs.MyLocation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import tasks.TimedTask;

import org.json.JSONArray;
import org.json.JSONObject;

import promo.ChatUser;

public final class SessionManager2 {
    /**
     * Same executor object as ChatStore's; the login task, flushed listeners and SortTasks all run
     * on it.
     */
    public static final ExecutorService executor = ChatStore.executor;
    /**
     * Set from login response field "h"; reset to "" on code 126 and when an auto login arrives
     * with a null fu value.
     */
    public static String authToken = "";
    public static int accessLevel = 0;
    public static String nickname = null;
    /**
     * Cursor passed to each EventRequest; replaced by field "l" of the login response and of every
     * successful poll, becoming "" when a poll response lacks it and null when the login response
     * lacks it.
     */
    protected static String serverKey = "";
    /**
     * Host part of login field "e" with everything from the first colon removed; requestUpdate()
     * connects the socket to it.
     */
    protected static String serverHost = "";
    public static MyLocation location;
    /**
     * Created lazily by getInstance() and set to null by logout(), so the next getInstance()
     * builds a fresh session.
     */
    private static SessionManager2 instance;
    /**
     * Refers to the same map object as TrackingInstant.buddyCache, so changes made through either
     * name are shared.
     */
    public static final ConcurrentHashMap<String, ChatUser> connectionStates = TrackingInstant.buddyCache;
    /**
     * Static and replaced each time the constructor runs; every error broadcast in this class goes
     * through the current value.
     */
    public static MessageSender2 connection;
    /**
     * Guarded by the class monitor through the two static synchronized methods below;
     * addListener() keeps it free of duplicates.
     */
    private static final ArrayList<TimedTask> pendingListeners = new ArrayList<>();
    /**
     * While null, the next RegisterRequest is built with needPublicKey true and the response's
     * "pk" field is stored here.
     */
    protected static String publicKey = null;
    public static int idType = 2;
    public static String hobbies = "";
    public static String userValues = "";
    public static int accountStatus = 0;
    /**
     * Null unless the login response carries a non-empty "ph" array.
     */
    public static ArrayList phoneList;
    final Context context;
    /**
     * When set and different from ChatStore.lastId after a login, it replaces lastId and is sent
     * to the server as profile field "c".
     */
    public String channelId = null;
    /**
     * Stays -1 when the login response has no "bir" field.
     */
    public static long birthday = -1;
    final WeakTaskHandler handler;
    final ServerEventHandler notifier;

    public SessionManager2(Context context) {
        // The sender is built first because ServerEventHandler below is given it.
        connection = new MessageSender2(context);
        connection.setHandler(new MessageSender2.SenderHandler(connection));
        // Only the application context is stored on the long-lived singleton.
        this.context = context.getApplicationContext();
        this.handler = new WeakTaskHandler(this, context.getMainLooper());
        this.notifier = new ServerEventHandler(context, this, connection);
        context.getContentResolver();
        // Location lookup reports back through a LocationCallback bound to this instance.
        AppUtils.fetchLocation(this.context, new LocationCallback(this));
        NotificationSettings.loadSettings(this.context);
    }

    // Remaining fields
    protected String endpoint = "";
    /**
     * Set when a login starts so a second login() call made meanwhile does nothing; cleared when
     * the background task ends or when login stops for lack of network or loginType 0.
     */
    protected boolean connecting = false;
    /**
     * Created with this instance; used in place of polling whenever synchronous is true.
     */
    protected final SocketSession socket = new SocketSession(this);
    /**
     * True while reconnectLoop()'s polling loop runs, so an overlapping call returns at once.
     */
    protected boolean running = false;
    /**
     * Chooses socket mode (true) or polling through reconnectLoop() (false); a successful login
     * sets it to true before connecting.
     */
    protected boolean synchronous = true;
    /**
     * Generation counter raised by each polling start; a loop whose captured value falls behind it
     * stops.
     */
    private int retryCount = 0;

    /**
     * Wraps each queued listener in a BackgroundRunnable with argument 2, runs it on the executor,
     * then empties the queue so each listener is dispatched once; called at the end of a
     * successful login.
     */
    protected static synchronized void flushPending() {
        ArrayList<TimedTask> pending = pendingListeners;
        if (pending.size() > 0) {
            for (TimedTask listener : pending) {
                BackgroundRunnable runnable = new BackgroundRunnable(listener, 2);
                executor.execute(runnable);
            }
            pending.clear();
        }
    }

    /**
     * indexOf compares with equals(), so adding the same listener twice keeps one entry; it waits
     * until the next flushPending().
     */
    public static synchronized void addListener(TimedTask listener) {
        ArrayList<TimedTask> pending = pendingListeners;
        if (pending.indexOf(listener) == -1) {
            pending.add(listener);
        }
    }

    /**
     * The first call builds the session with the given context; later calls ignore the argument
     * and return the existing instance until logout() clears it.
     */
    public static SessionManager2 getInstance(Context context) {
        SessionManager2 instance;
        if (SessionManager2.instance == null) instance = SessionManager2.instance = new SessionManager2(context);
        else instance = SessionManager2.instance;
        return instance;
    }

    /**
     * Turns a request result code into an action: 0 does nothing, 44, 101 and 129 call
     * autoLogin(), and the rest broadcast an error through the sender, an unlisted code carrying
     * its number in the text, e.g. 57 gives "ERROR result code : 57". Exceptions from the
     * broadcast or string lookup are printed and swallowed.
     */
    public final void handleResultCode(int resultCode) {
        Context appContext = context;
        try {
            switch (resultCode) {
                case 0:
                    return;
                case 44:
                    autoLogin();
                    return;
                case 101:
                    autoLogin();
                    return;
                case 102:
                    connection.broadcastErrorCode(resultCode, "ERROR no user for hino");
                    return;
                case 103:
                    connection.broadcastErrorCode(resultCode, "ERROR not connected");
                    return;
                case 121:
                    connection.broadcastErrorCode(resultCode, "ERROR in");
                    return;
                case 122:
                    connection.broadcastErrorCode(resultCode, "ERROR max limit reached");
                    return;
                case 119:
                    // Codes 119 and 126 both wipe the stored session; only 126 also empties
                    // authToken, and 119 sends a localized message.
                    ChatPrefs.clearSession(appContext);
                    String msg = appContext.getString(R.string.verification_failed);
                    connection.broadcastErrorCode(resultCode, msg);
                    return;
                case 126:
                    ChatPrefs.clearSession(appContext);
                    authToken = "";
                    connection.broadcastErrorCode(resultCode, "Please relaunch app");
                    return;
                case 129:
                    autoLogin();
                    return;
                case 193:
                    connection.broadcastErrorCode(resultCode, appContext.getString(R.string.error_wrong_captcha));
                    return;
                default:
                    connection.broadcastErrorCode(resultCode, "ERROR result code : " + resultCode);
                    return;
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Blocking polling loop that sleeps on the calling thread between requests. In socket mode it
     * only nudges the socket's keep-alive. Otherwise it starts a new generation and, while
     * TrackingInstant.isLoggedIn() returns true, fetches events, advances serverKey and dispatches
     * items; failures or an empty endpoint clear running and post message 1 again after 10
     * seconds.
     */
    final void reconnectLoop() {
        Handler handler = this.handler;
        try {
            // Another loop is already polling.
            if (this.running) return;

            if (this.synchronous) {
                SocketSession s = this.socket;
                // Keep-alive is scheduled only when the socket is connecting and not waiting for
                // an acknowledgement.
                if (s != null && s.isConnecting() && !s.isAwaitingAck()) {
                    s.scheduleKeepAlive();
                }
                return;
            }

            this.running = true;
            this.retryCount++;
            // Captured generation: if this loop holds 3 and a later start raises retryCount to 4,
            // the check below sees 3 < 4 and this loop stops.
            int attemptCount = this.retryCount;
            ConcurrentHashMap<String, ChatUser> buddies = TrackingInstant.buddyCache;

            while (TrackingInstant.isLoggedIn()) {
                // a newer loop has been started in the meantime
                if (attemptCount < this.retryCount) {
                    // If running is still true, another loop owns it, so leave without touching
                    // it; otherwise break to the shared exit that clears running and reschedules.
                    if (running) return;
                    break;
                }
                String endpointUrl = endpoint;
                // No endpoint yet: stop and try again after 10 seconds rather than spin on empty
                // requests.
                if (endpointUrl == null || endpointUrl.length() <= 0) {
                    if (attemptCount < retryCount) return;
                    running = false;
                    if (TrackingInstant.isLoggedIn()) handler.sendEmptyMessageDelayed(1, 10000L);
                    return;
                }
                EventRequest request = new EventRequest(serverKey, endpoint);
                int resultCode = request.execute();
                // On a failing request a stale loop or one that switched to socket mode returns
                // quietly; otherwise it clears running, logs in again on code 44 and replaces any
                // pending message 1 with one delayed by 10 seconds.
                if (resultCode != 0) {
                    if (attemptCount < retryCount) return;
                    if (synchronous) return;
                    running = false;
                    if (resultCode == 44) autoLogin();
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 10000L);
                    return;
                }
                // A logout or a switch to socket mode during the request ends the loop without
                // rescheduling.
                if (!TrackingInstant.isLoggedIn() || synchronous) return;
                String lastVal;
                try {
                    // A response without "l" leaves the cursor as "".
                    lastVal = request.response.getString("l");
                } catch (Exception e2) {
                    lastVal = "";
                }
                serverKey = lastVal;
                ArrayList itemsList = request.getItems();
                int size = itemsList.size();
                // Duplicates are removed only above 5 items, using equals(); the HashSet copy does
                // not keep the server's order.
                if (size > 5) {
                    HashSet hs = new HashSet(itemsList);
                    itemsList = new ArrayList(hs);
                }
                itemsList.size();
                // The list goes to the SortTask on the executor; this thread only reads its size
                // afterwards.
                executor.execute(new SortTask(this, itemsList, 1));
                // Pause grows 256 ms per item, capped at 15 s, plus 1 s: 0 items wait 1000 ms, 10
                // items 2560 + 1000 = 3560 ms, and 59 or more items 16000 ms.
                Thread.sleep(Math.min(itemsList.size() << 8, 15000) + 1000);
            }
            // Reached when TrackingInstant.isLoggedIn() turns false or a stale loop breaks out.
            running = false;
            if (TrackingInstant.isLoggedIn()) handler.sendEmptyMessageDelayed(1, 10000L);
        } catch (Exception e3) {
            e3.printStackTrace();
            this.running = false;
            if (TrackingInstant.isLoggedIn()) handler.sendEmptyMessageDelayed(1, 10000L);
        }
    }

    /**
     * Clears BaseRequest.sessionToken and logs in again with the stored login type, the stored fw
     * and fu values and ChatStore.lastId, passing false as the autoLogin flag and no callback.
     */
    public final void autoLogin() {
        BaseRequest.sessionToken = null;
        int loginType = ChatPrefs.defaultMode;
        Context appContext = context;
        SharedPreferences prefs = appContext.getSharedPreferences("rxs", 0);
        int savedLogin = prefs.getInt("rLaN", 0);
        // Only stored login types 2, 4 and 8 can log in again; any other value, including the
        // default 0, ends here.
        if (savedLogin != 2 && savedLogin != 4 && savedLogin != 8) {
            return;
        } else {
            String fw = ChatPrefs.getFwValue(appContext);
            String fu = ChatPrefs.getFuValue(appContext);
            String profileId = ChatStore.lastId;
            try {
                login(savedLogin, fw, fu, false, null, null, null, null, 0, profileId, null, null, null, null, null, 0);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the session token, closes the socket with any error ignored and drops the singleton;
     * static fields such as authToken and serverKey keep their values.
     */
    public final void logout() {
        BaseRequest.sessionToken = null;
        SocketSession socket = this.socket;
        try {
            socket.close();
        } catch (Exception e) {}
        instance = null;
    }

    /**
     * An auto login without an fu value wipes the session and broadcasts 126; a call made while
     * another login is in progress does nothing and never calls back. With network and a non-zero
     * loginType it either reuses the existing login, calling back with the current authToken, or
     * runs RegisterRequest on the executor and reports through callback and broadcasts.
     */
    public final void login(final int loginType, final String fwValue, final String fuValue, final boolean autoLogin, final ResultCallback callback, String deviceId, String deviceVersion, String deviceModel, final int pushPlatform, final String profileId, String clientVersion, String pushToken, String captchaToken, String captchaCode, String fcmToken, long androidId) {
        final Context appContext = this.context;
        if (fuValue == null && autoLogin) {
            ChatPrefs.clearSession(appContext);
            authToken = "";
            connection.broadcastErrorCode(126, "Please relaunch app");
            return;
        }
        if (!this.connecting) {
            this.connecting = true;
            // Without network the callback gets 19235 and "" here; the check below then picks the
            // branch that ends the login.
            if (!AppUtils.isNetworkConnected(appContext)) {
                connection.broadcastErrorRes(R.string.error_network_not_available);
                if (callback != null) {
                    try {
                        callback.onResult(19235, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            boolean hasNetwork;
            if (!AppUtils.isNetworkConnected(appContext)) {
                connection.broadcastErrorRes(R.string.error_network_not_available);
                hasNetwork = false;
            } else {
                hasNetwork = true;
            }
            // No network or loginType 0 only releases the connecting guard.
            if (hasNetwork && loginType != 0) {
                if (!TrackingInstant.isLoggedIn()) {
                    // Read before the task is queued, so the request asks for a key only if none
                    // was stored at this moment.
                    final boolean needPublicKey = publicKey == null;
                    // Final copies of the login parameters for the background task.
                    final String sessionHint = captchaToken;
                    final String registrationHint = captchaCode;
                    final String referrer = fcmToken;
                    final long lastSeen = androidId;
                    final String deviceId2 = deviceId;
                    final String appVersion = deviceVersion;
                    final String locale = deviceModel;
                    final int platform = pushPlatform;
                    final String clientType = clientVersion;
                    final String pushToken2 = pushToken;
                    Runnable task = new Runnable() {
                        @Override
                        public final void run() {
                            int versionCode = AppUtils.getVersionCode(context);
                            String sessionToken = sessionHint;
                            String referrerToken = registrationHint;
                            RegisterRequest register = new RegisterRequest(context, loginType, fwValue, fuValue, profileId, needPublicKey, deviceId2, versionCode, appVersion, locale, platform, clientType, pushToken2, sessionToken, referrerToken, referrer, lastSeen);
                            // Waits up to 8000 ms for the registration response.
                            int result = register.executeWithTimeout(8000);
                            if (result != 0) {
                                // 444 is broadcast as code 122 with the account-deleted text and
                                // returns without calling the callback.
                                if (result == 444) {
                                    connection.broadcastErrorCode(122, appContext.getString(R.string.account_deleted));
                                    connecting = false;
                                    return;
                                } else if (result == 160) {
                                    connecting = false;
                                    if (callback != null) {
                                        try {
                                            callback.onResult(result, null);
                                        } catch (Exception e) {}
                                    }
                                } else {
                                    // 119 here clears the session and broadcasts code 126 with the
                                    // verification text, unlike handleResultCode(), which
                                    // broadcasts 119.
                                    if (result == 119) {
                                        ChatPrefs.clearSession(appContext);
                                        String msg = appContext.getString(R.string.verification_failed);
                                        connection.broadcastErrorCode(126, msg);
                                        if (callback != null) {
                                            try {
                                                callback.onResult(result, null);
                                            } catch (Exception e) {}
                                        }
                                        connecting = false;
                                        return;
                                    }
                                    // Other failures store an empty session (skew 0, null id)
                                    // before handleResultCode(), so e.g. 44 triggers a fresh
                                    // autoLogin().
                                    BaseRequest.storeSession(0L, appContext, null);
                                    connecting = false;
                                    handleResultCode(result);
                                    if (callback != null) {
                                        try {
                                            callback.onResult(result, null);
                                        } catch (Exception e) {}
                                    }
                                }
                            } else {
                                if (result == 0) {
                                    long userTime;
                                    try {
                                        // Missing or unreadable "ut" counts as 0.
                                        userTime = register.response.getLong("ut");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        userTime = 0;
                                    }
                                    ChatStore.lastUpdate = userTime;
                                    // Bit value 4 marks a suspended account: ut 6 (binary 110)
                                    // stops here with broadcast 405, ut 3 goes on; nothing past
                                    // this point is stored.
                                    if ((4 & userTime) != 0) {
                                        connection.broadcastErrorCode(405, appContext.getString(R.string.sys_msg_account_suspended, "reinstate@support.example"));
                                        connecting = false;
                                        return;
                                    } else {
                                        birthday = register.response.optLong("bir", -1L);
                                        register.response.optLong("nn", 0L);
                                        register.response.optLong("low", 0L);
                                        ChatStore.silenceUntil = register.response.optLong("vip", 0L);
                                        ChatStore.lockUntil = register.response.optLong("eye", 0L);
                                        register.response.optInt("as", 0);
                                        ChatStore.retryCount = register.response.optInt("slk", 0);
                                        ChatStore.pageSize = register.response.optInt("lf", 0);
                                        // "lsc" is scaled by 1000 and added to "ls", e.g. lsc 90
                                        // adds 90000 to the stored last-active value.
                                        long lscValue = register.response.optInt("lsc", 0) * 1000;
                                        ChatStore.lastActive = register.response.optLong("ls", 0L) + lscValue;
                                        JSONObject responseJson = register.response;
                                        hobbies = responseJson.optString("hob", "");
                                        userValues = register.response.optString("uv", "");
                                        accountStatus = register.response.optInt("as", 0);
                                        MyLocation locationObj = null;
                                        try {
                                            // location becomes null if the response cannot be
                                            // parsed into a MyLocation.
                                            locationObj = MyLocation.fromJson(register.response);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        location = locationObj;
                                        idType = register.response.optInt("ii", 2);
                                        register.loadKey();
                                        long timestamp = 0;
                                        try {
                                            if (register.response.has("ts")) {
                                                timestamp = register.response.getLong("ts");
                                            }
                                        } catch (Exception e) {}
                                        // Server time is applied only when "ts" is present and
                                        // positive.
                                        if (timestamp > 0) {
                                            EventRequest.setLastTimestamp(timestamp);
                                            SocketSession.setServerTime(timestamp);
                                        }
                                        String sessionIdValue;
                                        try {
                                            sessionIdValue = register.response.getString("s");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            sessionIdValue = null;
                                        }
                                        try {
                                            register.response.getLong("j");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            register.response.getInt("v");
                                        } catch (Exception e) {}
                                        // Socket mode is chosen, so the requestUpdate() call
                                        // further down connects the socket instead of starting the
                                        // polling loop.
                                        synchronous = true;
                                        String endpointValue;
                                        try {
                                            String ev = register.response.getString("e");
                                            if (ev == null || ev.length() <= 0) {
                                                endpointValue = "";
                                            } else {
                                                endpointValue = "https://" + ev + "/";
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            endpointValue = "";
                                        }
                                        endpoint = endpointValue;
                                        // The same "e" value without its port, e.g. "h:8443" gives
                                        // "h"; it stays "" if "e" is missing.
                                        String rawEndpoint = "";
                                        try {
                                            rawEndpoint = register.response.getString("e");
                                            if (rawEndpoint != null && rawEndpoint.length() > 0) {
                                                int colon = rawEndpoint.indexOf(":");
                                                if (colon > -1) rawEndpoint = rawEndpoint.substring(0, colon);
                                            } else rawEndpoint = "";
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        serverHost = rawEndpoint;
                                        long skewMillis = 0;
                                        try {
                                            // Local clock minus server "ls" in milliseconds, 0 if
                                            // "ls" is missing; handed to storeSession() below.
                                            skewMillis = System.currentTimeMillis() - register.response.getLong("ls");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            JSONArray phoneArr = register.response.optJSONArray("ph");
                                            if (phoneArr != null && phoneArr.length() > 0) {
                                                try {
                                                    String firstPhone = register.response.optJSONArray("ph").getString(0);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // phoneList ends null when "ph" is missing or empty; if a
                                        // read fails partway the entries read so far are kept.
                                        ArrayList phones = null;
                                        try {
                                            JSONArray phoneArr = register.response.optJSONArray("ph");
                                            if (phoneArr != null && phoneArr.length() > 0) {
                                                phones = new ArrayList(phoneArr.length() + 1);
                                                for (int i = 0; i < phoneArr.length(); i++) {
                                                    phones.add(phoneArr.getString(i));
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            e.printStackTrace();
                                        }
                                        phoneList = phones;
                                        BaseRequest.storeSession(skewMillis, appContext, sessionIdValue);
                                        int loginMode = ChatPrefs.defaultMode;
                                        SharedPreferences prefs = appContext.getSharedPreferences("srmt", 0);
                                        String existingSession = prefs.getString("sId", "");
                                        // Written only when it differs; a null session id never
                                        // equals the stored string, so it is written.
                                        if (!existingSession.equals(sessionIdValue)) {
                                            appContext.getSharedPreferences("srmt", 0).edit().putString("sId", sessionIdValue).apply();
                                        }
                                        try {
                                            register.response.getString("k");
                                        } catch (Exception e) {}
                                        try {
                                            register.response.getLong("ls");
                                        } catch (Exception e) {}
                                        // Local variable shadowing the static nickname; an empty
                                        // value or the text "[]" is saved as "".
                                        String nickname = "";
                                        try {
                                            String nickValue = register.response.getString("n");
                                            if (nickValue != null && nickValue.length() != 0 && !nickValue.equals("[]")) {
                                                nickname = nickValue;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // An auto login passes ChatStore.lastUpdate, the "ut"
                                        // value read above; other logins pass -1.
                                        ChatPrefs.saveUserInfo(autoLogin ? ChatStore.lastUpdate : -1L, appContext, nickname);
                                        SessionManager2.nickname = nickname;
                                        String keyValue;
                                        try {
                                            keyValue = register.response.getString("l");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            keyValue = null;
                                        }
                                        // Becomes null when "l" is missing, and the polling loop
                                        // passes that to EventRequest.
                                        serverKey = keyValue;
                                        try {
                                            if (register.response.has("sm")) {
                                                register.response.getString("sm");
                                            }
                                            if (register.response.has("c")) {
                                                // "c" from the server replaces ChatStore.lastId
                                                // before it is compared with a locally set
                                                // channelId.
                                                ChatStore.lastId = register.response.getString("c");
                                            }
                                            String pushChannelId = channelId;
                                            // A locally set channelId wins: it becomes lastId and
                                            // is sent as profile field "c", the reply going to a
                                            // NoopListener.
                                            if (pushChannelId != null && pushChannelId.length() > 0) {
                                                String currentId = ChatStore.lastId;
                                                if (currentId == null || !currentId.equals(pushChannelId)) {
                                                    ArrayList<String> fieldNames = new ArrayList<>();
                                                    ArrayList<String> fieldValues = new ArrayList<>();
                                                    fieldNames.add("c");
                                                    fieldValues.add(pushChannelId);
                                                    ChatStore.lastId = pushChannelId;
                                                    UpdateProfileRequest.updateProfile(appContext, fieldNames, fieldValues, new NoopListener());
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        String jwtToken = null;
                                        try {
                                            jwtToken = register.response.getString("h");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Only a response with "h" stores the token, switches
                                        // TrackingInstant's account and saves the access level
                                        // from "g" (0 if missing); without "h" this path never
                                        // calls the callback.
                                        if (jwtToken != null) {
                                            authToken = jwtToken;
                                            TrackingInstant.switchAccount(appContext, jwtToken);
                                            try {
                                                accessLevel = register.response.getInt("g");
                                            } catch (Exception e) {
                                                accessLevel = 0;
                                            }
                                            try {
                                                if (register.response.has("vd")) {
                                                    register.response.optString("vd");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            ChatPrefs.saveHiNo(appContext, accessLevel, authToken);
                                            if (callback != null) {
                                                try {
                                                    callback.onResult(0, jwtToken);
                                                } catch (Exception e) {}
                                            }
                                        }
                                        // "pk" is stored only when it was requested; if the
                                        // response lacks it publicKey stays null and the next
                                        // login asks again.
                                        if (needPublicKey) {
                                            String pkValue = null;
                                            try {
                                                if (register.response.has("pk")) {
                                                    pkValue = register.response.getString("pk");
                                                }
                                            } catch (Exception e) {}
                                            publicKey = pkValue;
                                        }
                                        // running is cleared, and requestUpdate() then connects
                                        // the socket because synchronous was set to true above.
                                        running = false;
                                        requestUpdate();
                                        // An auto login also sends a broadcast limited by
                                        // setPackage, carrying "vn" (0 if missing) as an extra.
                                        if (autoLogin) {
                                            Intent intent = new Intent("ya.lacd");
                                            int versionNumber = 0;
                                            try {
                                                versionNumber = register.response.getInt("vn");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            intent.putExtra("app.torvavik.dt", versionNumber);
                                            intent.setPackage("app.torvavik.hi");
                                            appContext.sendBroadcast(intent);
                                        }
                                        // Queued listeners are released only at the end of this
                                        // successful path.
                                        flushPending();
                                    }
                                } else {
                                    BaseRequest.storeSession(0L, appContext, null);
                                    connecting = false;
                                    handleResultCode(result);
                                }
                            }
                            connecting = false;
                        }
                    };
                    // login() returns right away; results arrive later through the callback and
                    // broadcasts.
                    executor.execute(task);
                } else {
                    // Already logged in: in socket mode a closed or non-connecting socket is
                    // resumed and reconnected before the callback receives the current authToken.
                    connecting = false;
                    if (synchronous) {
                        SocketSession s = this.socket;
                        if (s != null && (s.isClosed() || !s.isConnecting())) {
                            s.resume();
                            requestUpdate();
                        }
                    }
                    if (callback != null) {
                        try {
                            callback.onResult(0, authToken);
                        } catch (Exception e) {}
                    }
                }
            } else {
                connecting = false;
            }
        }
    }

    /**
     * In socket mode it connects to serverHost; in polling mode it replaces any pending message 1
     * with a single immediate one.
     */
    protected final void requestUpdate() {
        if (this.synchronous) {
            this.socket.connect(serverHost);
        } else {
            Handler handler = this.handler;
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessage(1);
        }
    }
}
