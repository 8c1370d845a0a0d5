/*
 * Drives one WebSocket at a time through a Handler with three message codes. 12345 sends "kpl"
 * every 20 seconds, 23456 calls connect(domain), and 34567, posted 7 seconds after each connect,
 * closes the session unless the handshake finished. connect opens a WebSocketClient with this
 * object as its callback, and onSocketOpen sends "ini". An r == 200 reply marks the session
 * established, while r == 0 replies carry events that are acknowledged, time-sorted and passed to
 * the owner's notifier. serverTime and reconnectCount are static, so they are shared by all
 * instances.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import api.BaseRequest;
import app.chat.AppUtils;
import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;
import promo.PushPayload;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps a single WebSocket connection.
 */
public final class SocketSession implements WebSocketClient.SessionCallback 
{
    private final SessionManager2 owner;
    /**
     * Replaced on each connect, after the previous one has its listener cleared and is closed.
     */
    private WebSocketClient socket;
    private Handler handler;
    private String domain;
    /**
     * Set by connect and cleared by closeSession, close or an r == 509 reply; onSocketOpen,
     * checkConnection and the r == 200 reply act only while it is set.
     */
    private boolean connecting = false;
    /**
     * True while a new socket has not yet opened, failed or answered r == 200; checkConnection
     * ignores closes during that window.
     */
    private boolean awaitingAck = false;
    /**
     * Set by close and cleared only by resume; while it is set, connect and checkConnection do
     * nothing.
     */
    private boolean closed = false;
    private String token = "";
    /**
     * Set only by an r == 200 reply; the 34567 timeout closes the session while it is still false.
     */
    private boolean established = false;
    /**
     * Lets onFailure on an open socket wait once with a delayed ping before reconnecting; reset on
     * each connect.
     */
    private boolean retried = false;
    /**
     * Appended to every connect URL and updated from the "ts" field of r == 0 replies.
     */
    private static long serverTime;
    /**
     * Counts connect attempts that pass the network check, across all instances; onMessage resets
     * it to 0 at its end, which early returns skip.
     */
    private static int reconnectCount;
    
    public SocketSession(final SessionManager2 owner)
    {
        super();
        this.owner = owner;
        try
        {
            handler = new SessionHandler();
        } catch (Exception e)
        {
            /*
             * In case it is called from a thread without a Looper
             */
            handler = new SessionHandler(Looper.getMainLooper());
        }
    }
    
    final class SessionHandler extends Handler
    {
        SessionHandler()
        {
            super();
        }

        SessionHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch(msg.what)
                {
                // Reschedules itself, so one chain keeps pinging until it is removed; without
                // network it checks again after 15 seconds instead of sending.
                case 12345: // keep-alive ping
                    if (AppUtils.isNetworkConnected(getOwner().context))
                    {
                        getSocket().send("kpl");
                        getHandler().sendEmptyMessageDelayed(12345, 20000);
                    } else
                    {

                        getHandler().sendEmptyMessageDelayed(12345, 15000);
                    }
                    break;
                case 23456: // reconnect
                    connect(domain);
                    break;
                // The close is skipped only when the r == 200 reply arrived and the socket is
                // still open.
                case 34567: // handshake timeout
                    if (!(established && getSocket().isOpen()))
                    {
                        closeSession();
                    }
                    break;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    private WebSocketClient getSocket()
    {
        return socket;
    }
    
    private SessionManager2 getOwner()
    {
        return owner;
    }
    
    /**
     * Ends the current attempt without setting closed, so a later connect still works. It cancels
     * pings and pending reconnects, closes an open socket and then asks the owner for an update.
     */
    private void closeSession()
    {
        connecting = false;
        final SessionManager2 owner = getOwner();
        owner.synchronous = false;
        final Handler h = getHandler();
        h.removeMessages(12345);
        h.removeMessages(23456);

        try
        {
            final WebSocketClient current = getSocket();
            if (current != null && current.isOpen())
            {
                current.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        owner.requestUpdate();
        
    }

    private Handler getHandler()
    {
        return handler;
    }

    private static String buildUrl(final String domain, final String token)
    {
        try
        {
            return "wss://"+domain+"/e/"+URLEncoder.encode(token,"UTF-8")+"/"+serverTime;
        } catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }

    }

    public static void setServerTime(long serverTime)
    {
        SocketSession.serverTime = serverTime;
    }

    /**
     * Sets closed, so connect returns early and checkConnection schedules nothing until resume() is
     * called.
     */
    public final void close()
    {
        closed = true;
        connecting = false;
        getHandler().removeMessages(12345);
        socket.close();
    }

    /**
     * domain is kept for the 23456 reconnect message.
     */
    public final void connect(final String domain)
    {
        final Handler h = getHandler();
        try
        {
            
            if(closed)
            {
                return;
            }
            
            final SessionManager2 owner = getOwner();
            // Without network the current socket is left alone and the attempt repeats in 15
            // seconds.
            if(!AppUtils.isNetworkConnected(owner.context))
            {
                h.removeMessages(23456);
                h.sendEmptyMessageDelayed(23456, 15000);
                return;
            }
            
            // awaitingAck stays true until the new socket opens or fails, and checkConnection
            // ignores closes while it is set.
            established = false;
            connecting = true;
            awaitingAck = true;
            h.removeMessages(23456);

            this.domain = domain;
             
            // Clearing the listener first keeps the old socket's late close or failure events from
            // reaching this session, since SocketEventListener drops events when no listener is
            // set.
            if(socket!=null)
            {
                socket.clearListener();
                try
                {
                    if(socket.isOpen())
                    {
                        socket.close();
                    }
                }catch(Exception ex)
                {
                }
            }
            
            // Past 300 attempts no socket is created and no timeout is posted.
            if(++reconnectCount>300)
            {
                return;
            }

            // Keeps the token used for this socket, so an r == 44 reply can tell whether the
            // session token has changed since.
            token = BaseRequest.sessionToken;
            retried = false;
            
            // Posted before the socket exists, so a server that never answers r == 200 gets the
            // session closed after 7 seconds.
            h.sendEmptyMessageDelayed(34567, 7000);
            final URI uri = URI.create(buildUrl(domain, token));
            socket = new WebSocketClient(uri.toString(), this);

        } catch (Exception e)
        {
            // Any failure while connecting cancels the handshake timeout and falls back to
            // closeSession.
            e.printStackTrace();
            h.removeMessages(34567);
            closeSession();
        }
    }

    public final boolean isClosed()
    {
        return closed;
    }

    public final boolean isAwaitingAck()
    {
        return awaitingAck;
    }

    /**
     * If connecting was cleared meanwhile, this only cancels pending pings and reconnects.
     * Otherwise it starts the 20-second ping and sends "ini", after which an r == 200 reply marks
     * the session established.
     */
    public final void onSocketOpen()
    {
        awaitingAck = false;
        final Handler h = getHandler();
        h.removeMessages(23456);

        h.removeMessages(12345);
        if(!connecting)
        {
            return;
        }
        h.sendEmptyMessageDelayed(12345, 20000);
        socket.send("ini");
    }

    /**
     * Called when a socket closes. It schedules a reconnect in 6 seconds, or in 15 without
     * network, unless the session is closed, not connecting, or awaitingAck is set.
     */
    public final void checkConnection()
    {
        try
        {
            
            if(closed)
            {
                getHandler().removeMessages(12345);
                return;
            }
            
            if(!connecting)
            {
                return;
            }
            
            if(awaitingAck)
            {
                return;
            }

            if(AppUtils.isNetworkConnected(owner.context))
            {
                final Handler h = getHandler();

                h.removeMessages(23456);
                h.sendEmptyMessageDelayed(23456, 6000); // try to connect again
            }else
            {
                getHandler().removeMessages(23456);
                getHandler().sendEmptyMessageDelayed(23456, 15000);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * When the socket is not open, it reconnects in 6 seconds if online. When the socket is open,
     * the first failure only delays the next ping by 6 seconds and the second one reconnects.
     * Without network, either case retries the ping after 15 seconds.
     */
    public final void onFailure(Exception error)
    {
        try
        {
            awaitingAck = false;
            error.printStackTrace();

            final boolean connected = socket.isOpen();
            
            final Handler h = getHandler();
            final SessionManager2 owner = getOwner();
            if (!connected)
            {
                if(AppUtils.isNetworkConnected(owner.context))
                {
                    h.removeMessages(12345);
                    h.removeMessages(23456);
                    h.sendEmptyMessageDelayed(23456, 6000); // make sure we retry connecting
                }else
                {
                    h.removeMessages(12345);
                    h.sendEmptyMessageDelayed(12345, 15000);
                }
                return;
            }
            if(AppUtils.isNetworkConnected(owner.context))
            {
                if (!retried)
                {
                    // was connected, wait another 6 seconds
                    retried = true;
                    h.removeMessages(12345);
                    h.sendEmptyMessageDelayed(12345, 6000);
                } else
                {
                    // failed again, reconnect
                    h.removeMessages(12345);
                    h.removeMessages(23456);
                    h.sendEmptyMessageDelayed(23456, 6000);
                }
            }else
            {
                h.removeMessages(12345);
                h.sendEmptyMessageDelayed(12345, 15000);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Every reply is a JSON object with an int "r". For r == 0, "d" must be an array or the reply
     * is dropped before any ack. "ts" then updates serverTime, and a non-empty "l" is acknowledged
     * by sending "ack" plus its value, so {"r":0,"d":[],"l":"42"} sends "ack42".
     */
    public final void onMessage(final String text)
    {
        try
        {
            final JSONObject rc = new JSONObject(text);
            final int r = rc.getInt("r");
            if (r == 0)
            {
                final JSONArray arry;

                try
                {
                    arry = rc.getJSONArray("d");
                    // update timestamp and send ACK to server
                    if(rc.has("ts"))
                    {
                        serverTime = rc.getLong("ts");
                    }
                    
                    if(rc.has("l"))
                    {
                        final String last = rc.getString("l");
                        if(last.length()>0)
                        {
                            socket.send("ack"+last);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }

                try
                {
                    final ArrayList<PushPayload> fafList;
                    final Comparator<PushPayload> comparator; 
                    
                    comparator = TIME_COMPARATOR;

                    int len = arry.length();
                    // More than 5 events pass through a HashSet, which drops duplicates as
                    // PushPayload's equals defines them; up to 5 are kept as they are, duplicates
                    // included. Both lists are then sorted oldest first.
                    if (len > 5)
                    {
                        HashSet<PushPayload> hl = new HashSet<>();
                        for (int i = 0; i < len; i++)
                        {
                            hl.add(PushPayload.fromJson(arry.getJSONObject(i)));
                        }
                        fafList = new ArrayList<>(hl);
                        Collections.sort(fafList, comparator);
                        getOwner().notifier.handleEvents(fafList);

                    } else
                    {
                        fafList = new ArrayList<>();
                        for (int i = 0; i < len; i++)
                        {
                            fafList.add(PushPayload.fromJson(arry.getJSONObject(i)));
                        }
                        Collections.sort(fafList, comparator);
                        getOwner().notifier.handleEvents(fafList);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }

            }else 
            {
                final Handler h = getHandler();
                // A handshake reply clears awaitingAck and cancels the timeout. Only while still
                // connecting does it mark the session established and restart the 20-second ping.
                if(r == 200)
                {
                    awaitingAck = false;
                    if(!connecting)
                    {
                        h.removeMessages(34567);
                        h.removeMessages(12345);
                        return;
                    }
                    established = true;
                    h.removeMessages(34567);
                    h.removeMessages(12345);
                    h.sendEmptyMessageDelayed(12345, 20000);

                } else 
                {
                    // Every other code stops pings and closes the socket; only r == 44 and r ==
                    // 509 get more handling.
                    h.removeMessages(12345);
                    socket.close();
                    if(r==44)
                    {
                        // A re-login runs if this socket's token is still the current session
                        // token of a logged-in user, or if the socket had no token. A token that
                        // changed since connect, or a logged-out user, leads to a plain reconnect
                        // in 6 seconds unless the session is closed.
                        if(token!=null && TrackingInstant.isLoggedIn()
                                && token.equals(BaseRequest.sessionToken))
                        {
                            getOwner().autoLogin();
                        }else if(token == null || token.length() == 0)
                        {
                            getOwner().autoLogin();
                        } else
                        {
                            if(!closed)
                            {
                                h.removeMessages(23456);
                                h.sendEmptyMessageDelayed(23456, 6000);
                            }
                        }
                    }else if(r == 509) 
                    {
                        SessionManager2.connection.broadcastErrorRes(R.string.error_connection_closed);
                        // Clearing connecting stops checkConnection from scheduling a reconnect.
                        connecting = false;
                    }
                    
                }
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }
        
        try
        {
            reconnectCount = 0;
        } catch(final Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sorts ascending by getTime(), oldest first; equal times compare as 0.
     */
    public final static Comparator<PushPayload> TIME_COMPARATOR = new Comparator<PushPayload>() 
    {
        @Override
        public int compare(final PushPayload lhs, final PushPayload rhs)
        {
            return (lhs.getTime() < rhs.getTime()) ? -1 : ((lhs.getTime() == rhs.getTime()) ? 0 : 1);
        }
    };

    /**
     * Replaces any pending ping with one due after 1 second, which then repeats every 20 seconds
     * on its own.
     */
    public final void scheduleKeepAlive()
    {
        final Handler h = getHandler();
        h.removeMessages(12345);
        h.sendEmptyMessageDelayed(12345, 1000);
    }

    /**
     * Only clears closed and does not reconnect, so connect must be called afterwards.
     */
    public final void resume()
    {
        closed = false;
    }

    public final boolean isConnecting()
    {
        return connecting;
    }

}
