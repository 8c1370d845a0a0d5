/*
 * Keeps one WebSocket session alive and turns its JSON frames into time-sorted push payloads for
 * the owner's dispatcher. connect builds a wss URL from the host, the URL-encoded session token
 * and a static timestamp, replaces any previous socket and arms a 7 s connect timeout.
 * SocketHandler runs three delayed messages: keep-alive ping, reconnect and connect timeout, which
 * the socket callbacks and onMessage keep rescheduling. A frame with code 200 marks the session
 * established, frames with code 0 carry payloads, and other codes close the socket. disconnect
 * sets stopped, which blocks connect until resetStopped, and stopConnection hands further retries
 * to the owner.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;
import api.BaseRequest;
import promo.PushPayload;
import app.chat.AppUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SocketClient implements WebSocketClient.SessionCallback {
    private WebSocketClient socket;
    private Handler handler;
    private String host;
    /**
     * Token of the current attempt; starts empty rather than null.
     */
    private String token = "";
    /**
     * Set by connect, cleared by disconnect, stopConnection and code 509; onSocketOpen and the 200
     * reply both check it.
     */
    private boolean active = false;
    private boolean connecting = false;
    /**
     * Set only by disconnect and cleared only by resetStopped; while true connect returns at once
     * and checkConnection cancels pings.
     */
    private boolean stopped = false;
    private boolean established = false;
    /**
     * Set by the first failure on an open socket, so the next such failure reconnects instead of
     * pinging.
     */
    private boolean retried = false;
    private final SessionManager owner;

    /**
     * Static and shared by all instances; filled from a frame's "ts" or setTimestamp and appended
     * to the next URL.
     */
    private static long timestamp;
    /**
     * Static count of attempts since the last frame with a readable code; connect stops creating
     * sockets once it passes 300.
     */
    private static int retryCount;

    /**
     * Ascending by timestamp; ties compare 0, and Collections.sort is stable, so tied payloads
     * keep their input order.
     */
    public static final Comparator<PushPayload> TIME_ORDER = new Comparator<PushPayload>() {
        @Override
        public int compare(PushPayload a, PushPayload b) {
            return a.getTimestamp() < b.getTimestamp() ? -1 : (a.getTimestamp() > b.getTimestamp() ? 1 : 0);
        }
    };

    public SocketClient(SessionManager owner) {
        this.owner = owner;
        // Building a Handler throws on a thread without a Looper. The fallback binds the handler
        // to the main Looper instead.
        try {
            handler = new SocketHandler();
        } catch (Exception e) {
            handler = new SocketHandler(Looper.getMainLooper());
        }
    }

    /**
     * Each case catches its own exceptions, so a failure never escapes handleMessage.
     */
    final class SocketHandler extends Handler {
        SocketHandler() {
            super();
        }

        SocketHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // keep-alive ping
                    case 0x3039:
                        try {
                            if (AppUtils.isNetworkConnected(owner.context)) {
                                // Online, "kpl" is sent and the next ping comes in 20 s; offline
                                // nothing is sent and the check repeats in 15 s.
                                socket.send("kpl");
                                handler.sendEmptyMessageDelayed(0x3039, 20000);
                            } else {
                                handler.sendEmptyMessageDelayed(0x3039, 15000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    // reconnect
                    case 0x5BA0:
                        try {
                            // Reconnects to the last host saved by connect.
                            connect(host);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    // connect timeout
                    case 0x8707:
                        try {
                            // Skipped only when a 200 reply has been seen and the socket is
                            // open.
                            if (!established || !socket.isOpen()) {
                                stopConnection();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void disconnect() {
        // Setting stopped first makes any reconnect still queued return early in connect.
        stopped = true;
        active = false;
        handler.removeMessages(0x3039);
        if (socket != null) {
            socket.close();
        }
    }

    public final boolean isStopped() {
        return stopped;
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean isConnecting() {
        return connecting;
    }

    public final void resetStopped() {
        stopped = false;
    }

    public final void connect(String host) {
        try {
            if (stopped) {
                return;
            }
            if (!AppUtils.isNetworkConnected(owner.context)) {
                // Offline: retry in 15 s without touching the socket or flags.
                handler.removeMessages(0x5BA0);
                handler.sendEmptyMessageDelayed(0x5BA0, 15000);
                return;
            }
            established = false;
            active = true;
            connecting = true;
            handler.removeMessages(0x5BA0);
            this.host = host;
            if (socket != null) {
                socket.clearListener();
                try {
                    if (socket.isOpen()) {
                        socket.close();
                    }
                } catch (Exception ignored) {
                }
            }
            // Incremented before the test, so with retryCount at 300 the next call makes it 301
            // and returns without a socket.
            retryCount++;
            if (retryCount > 300) {
                return;
            }
            // token keeps the session token of this attempt, and onMessage compares it with the
            // current token on code 44.
            token = BaseRequest.sessionToken;
            retried = false;
            // Armed before the socket exists; unless a 200 reply arrives within 7 s, the timeout
            // handler calls stopConnection.
            handler.sendEmptyMessageDelayed(0x8707, 7000);
            URI uri = URI.create(buildUrl(host, token));
            Objects.toString(uri);
            socket = new WebSocketClient(uri.toString(), this);
        } catch (Exception e) {
            // Any failure building the URL or socket cancels the timeout and stops the connection
            // so the owner retries.
            e.printStackTrace();
            handler.removeMessages(0x8707);
            stopConnection();
        }
    }

    private void stopConnection() {
        active = false;
        // Clears the owner's ready flag, cancels ping and reconnect, closes an open socket and
        // leaves the next attempt to the owner's retry.
        owner.ready = false;
        handler.removeMessages(0x3039);
        handler.removeMessages(0x5BA0);
        try {
            if (socket != null && socket.isOpen()) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.scheduleRetry();
    }

    private static String buildUrl(String host, String token) {
        try {
            return "wss://" + host + "/e/" + URLEncoder.encode(token, "UTF-8") + "/" + timestamp;
        } catch (Exception e) {
            e.printStackTrace();
            // An encoding failure yields an empty string.
            return "";
        }
    }

    public static void setTimestamp(long value) {
        timestamp = value;
    }

    @Override
    public void onSocketOpen() {
        connecting = false;
        // Opening cancels a pending reconnect; if the client was deactivated meanwhile it neither
        // pings nor sends "ini".
        handler.removeMessages(0x5BA0);
        handler.removeMessages(0x3039);
        if (!active) {
            return;
        }
        // First ping in 20 s; "ini" goes out right away.
        handler.sendEmptyMessageDelayed(0x3039, 20000);
        socket.send("ini");
    }

    public final void checkConnection() {
        try {
            if (stopped) {
                handler.removeMessages(0x3039);
                return;
            }
            // Only an active session that is not mid-connect schedules a reconnect: 6 s online, 15
            // s offline.
            if (active && !connecting) {
                if (AppUtils.isNetworkConnected(owner.context)) {
                    handler.removeMessages(0x5BA0);
                    handler.sendEmptyMessageDelayed(0x5BA0, 6000);
                } else {
                    handler.removeMessages(0x5BA0);
                    handler.sendEmptyMessageDelayed(0x5BA0, 15000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Exception error) {
        try {
            connecting = false;
            // getClass throws a NullPointerException when socket is null, and the catch logs it
            // instead of rescheduling.
            socket.getClass();
            error.printStackTrace();
            // Socket not open and online: reconnect in 6 s. Open and online: the first failure
            // retries the ping in 6 s and the next one reconnects; connect resets retried.
            // Offline: ping recheck in 15 s.
            if (!socket.isOpen()) {
                if (AppUtils.isNetworkConnected(owner.context)) {
                    handler.removeMessages(0x3039);
                    handler.removeMessages(0x5BA0);
                    handler.sendEmptyMessageDelayed(0x5BA0, 6000);
                } else {
                    handler.removeMessages(0x3039);
                    handler.sendEmptyMessageDelayed(0x3039, 15000);
                }
            } else if (AppUtils.isNetworkConnected(owner.context)) {
                if (!retried) {
                    retried = true;
                    handler.removeMessages(0x3039);
                    handler.sendEmptyMessageDelayed(0x3039, 6000);
                } else {
                    handler.removeMessages(0x3039);
                    handler.removeMessages(0x5BA0);
                    handler.sendEmptyMessageDelayed(0x5BA0, 6000);
                }
            } else {
                handler.removeMessages(0x3039);
                handler.sendEmptyMessageDelayed(0x3039, 15000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onMessage(String message) {
        JSONObject obj;
        int code = 0;
        try {
            obj = new JSONObject(message);
            // Frames that are not JSON or lack an int "r" are dropped and leave retryCount
            // unchanged.
            code = obj.getInt("r");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (code == 0) {
            try {
                JSONArray payloads = obj.getJSONArray("d");
                // A non-empty "l" is acknowledged with "ack" plus its value before any payload is
                // parsed.
                if (obj.has("ts")) {
                    timestamp = obj.getLong("ts");
                }
                if (obj.has("l")) {
                    String ref = obj.getString("l");
                    if (ref.length() > 0) {
                        socket.send("ack" + ref);
                    }
                }
                int count = payloads.length();
                // Above five payloads a HashSet drops duplicates by PushPayload equality before
                // the time sort; five or fewer are kept as is, duplicates included, so seven
                // payloads with two equal give six.
                if (count > 5) {
                    HashSet<PushPayload> seen = new HashSet<PushPayload>();
                    for (int i = 0; i < count; i++) {
                        seen.add(PushPayload.fromJson(payloads.getJSONObject(i)));
                    }
                    ArrayList<PushPayload> list = new ArrayList<PushPayload>(seen);
                    Collections.sort(list, TIME_ORDER);
                    owner.eventDispatcher.dispatch(list);
                } else {
                    ArrayList<PushPayload> list = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        list.add(PushPayload.fromJson(payloads.getJSONObject(i)));
                    }
                    Collections.sort(list, TIME_ORDER);
                    owner.eventDispatcher.dispatch(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // One bad payload aborts the whole frame: nothing is dispatched and retryCount is
                // not reset.
                return;
            }
        } else {
            try {
                if (code == 200) {
                    connecting = false;
                    // A 200 after deactivation cancels timeout and ping and returns before
                    // retryCount is reset.
                    if (!active) {
                        handler.removeMessages(0x8707);
                        handler.removeMessages(0x3039);
                        return;
                    }
                    // established is set only here. It changes how the connect timeout is handled.
                    established = true;
                    handler.removeMessages(0x8707);
                    handler.removeMessages(0x3039);
                    // Next ping in 20 s.
                    handler.sendEmptyMessageDelayed(0x3039, 20000L);
                } else {
                    handler.removeMessages(0x3039);
                    // Any other nonzero code cancels pings and closes the socket before the
                    // code-specific handling.
                    socket.close();
                    if (code == 44) {
                        // Same token and still logged in, or an empty token: log in again. If the
                        // token changed or the user is logged out, reconnect in 6 s unless
                        // stopped.
                        if (token == null || !TrackingInstant.isLoggedIn() || !token.equals(BaseRequest.sessionToken)) {
                            if (token == null || token.length() == 0) {
                                owner.login(null);
                            } else if (!stopped) {
                                handler.removeMessages(0x5BA0);
                                handler.sendEmptyMessageDelayed(0x5BA0, 6000);
                            }
                        } else {
                            owner.login(null);
                        }
                    } else if (code == 509) {
                        // Code 509 reports a closed-connection error and deactivates without
                        // scheduling a reconnect.
                        SessionManager.errorNotifier.sendErrorResource(R.string.error_connection_closed);
                        active = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            // Reached after a dispatched data frame, a 200 while active, or another code, so the
            // attempt counter restarts from 0.
            retryCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scheduleHeartbeat() {
        handler.removeMessages(0x3039);
        // Ping in 1 s, replacing any pending one.
        handler.sendEmptyMessageDelayed(0x3039, 1000);
    }
}
