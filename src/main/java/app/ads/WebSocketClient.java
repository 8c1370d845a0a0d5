/*
 * Opens an OkHttp WebSocket in its constructor, each instance with its own OkHttpClient, and
 * routes events through SocketEventListener to a SessionCallback. The open flag is written only by
 * that listener, so isOpen reflects the last open, close or failure event.
 */
package app.ads;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

public final class WebSocketClient 
{

    private boolean open = false;
    private SessionCallback listener;
    private final OkHttpClient client;

    private final WebSocket socket;
    
    public WebSocketClient(String uri, final SessionCallback listener) 
    {
        this.listener = listener;
        client = new OkHttpClient.Builder().build();
        socket = client.newWebSocket(new Request.Builder().url(uri).build(), 
                new SocketEventListener(WebSocketClient.this));
    }

    
    final SessionCallback getListener()
    {
        return listener;
    }


    final void setOpen(boolean b)
    {
        open = b ;
    }
    
    
    /**
     * Sends close code 1000, the WebSocket normal closure, and shuts down this client's dispatcher
     * executor, so an instance is not reused after close.
     */
    public final void close()
    {
        socket.close(CLOSE_CODE, "close");
        client.dispatcher().executorService().shutdown();
    }
    

    public final boolean isOpen()
    {
        return open;
    }

    public final void send(String message)
    {
        socket.send(message);
    }
 

    /**
     * Afterwards SocketEventListener drops every event but still updates the open flag.
     */
    public final void clearListener()
    {
        listener = null;
    }
    
    private static final int CLOSE_CODE = 1000;

    public interface SessionCallback
    {
        void onSocketOpen();

        void onFailure(Exception error);

        void onMessage(String message);

        void checkConnection();
    }

}
