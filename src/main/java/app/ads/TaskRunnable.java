/*
 * Runs one of two actions chosen by kind, casting payload to the type that action needs, so kind
 * and payload type must match or the cast throws. Kind 0 takes a SessionManager: with network it
 * queues ActionRunnable(sm, 0) when logged in and otherwise calls login(null). Any other kind
 * takes a ChatActivity, dismisses the wait dialog and finishes the activity with result code 912.
 */
package app.ads;

import app.chat.AppUtils;
import app.torvavik.ui.TrackingInstant;

import com.velbetro.sayhi.ChatActivity;

public final class TaskRunnable implements Runnable
{    
    public final int kind;

    public final Object payload;

    public TaskRunnable(Object p, int k )
    {
        kind = k;
        payload = p;
    }

    @Override
    public void run()
    {
        switch (kind)
        {

        default:
        {
            final ChatActivity act = (ChatActivity)payload;
            ChatStore.dismissWaitDialog();
            act.setResult(912);
            act.finish();
            break;
        }
        case 0:
            final SessionManager sm = (SessionManager)payload;
            try
            {
                if (AppUtils.isNetworkConnected(sm.context))
                {
                    if (TrackingInstant.isLoggedIn())
                    {
                        SessionManager.executor.execute(new ActionRunnable(sm, 0));
                    } else
                    {
                        sm.login(null);
                    }
                } else
                {
                    // no network, try again in 20 seconds
                    sm.handler.sendEmptyMessageDelayed(1, 20000);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
