/*
 * Keeps WebSocketClient's open flag in step with OkHttp events: onOpen sets it, while onClosed and
 * onFailure clear it before the owner's listener is told. Each callback runs the WebSocketListener
 * superclass handler first.
 */
package app.ads;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Forwards OkHttp socket events to the owner's listener. Each event checks
 * for null because clearListener can detach the listener.
 */
final class SocketEventListener extends WebSocketListener 
{

    final WebSocketClient owner;
    
    SocketEventListener(WebSocketClient webSocketClient)
    {
        super();
        owner = webSocketClient;
    }

    @Override
    public final void onClosed(WebSocket webSocket, int code, String reason)
    {
        super.onClosed(webSocket, code, reason);
        owner.setOpen(false);
        if (owner.getListener() != null)
        {
            // A close is reported as checkConnection rather than as its own event, which leaves
            // the session to decide whether to reconnect.
            owner.getListener().checkConnection();
        }
    }

    @Override
    public final void onFailure(WebSocket webSocket, Throwable t, Response response)
    {
        super.onFailure(webSocket, t, response);
        // A failed socket is no longer open, as after onClosed.
        owner.setOpen(false);
        if (owner.getListener() != null)
        {
            // The Throwable is wrapped in a new Exception to fit SessionCallback.onFailure, and
            // the HTTP response is not passed on.
            owner.getListener().onFailure(new Exception(t));
        }
    }

    @Override
    public final void onMessage(WebSocket webSocket, String text)
    {
        super.onMessage(webSocket, text);
        if (owner.getListener() != null)
        {
            owner.getListener().onMessage(text);
        }
    }

    @Override
    public final void onOpen(WebSocket webSocket, Response response)
    {
        super.onOpen(webSocket, response);
        owner.setOpen(true);
        if (owner.getListener() != null)
        {
            owner.getListener().onSocketOpen();
        }
    }

}
