/*
 * Static helpers around SessionManager. They fetch a ChatUser by id into SessionManager.userCache
 * and the local store, and read it back from memory or storage. They also start account and image
 * tasks on SessionManager.executor after login and network checks, parse group JSON and cancel
 * pending work. The only instance state is pendingIds, which loadProfileOnce fills and the static
 * cacheProfile empties when given the instance as sync.
 */
package app.ads;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import api.HistoryUploadRequest;
import api.ListRequest;
import app.chat.AppUtils;
import app.torvavik.ui.TrackingInstant;
import promo.ChatUser;

import com.velbetro.sayhi.profile.AccountActivity;
import com.velbetro.sayhi.profile.ImageViewActivity2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.ResultHandler;
import tasks.ProfileFetchRunnable;

// Profile fetch and account helpers.
// Fetches a ChatUser by id in the background and caches it locally.
public final class UserProfileLoader 
{
    // Ids whose profile fetch is currently in flight.
    private final Set<String> pendingIds = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Set by the constructor as well as by getInstance, so the most recently constructed object is
     * kept.
     */
    public static UserProfileLoader instance;

    protected UserProfileLoader()
    {
        instance = this;
    }

    // Fetches the profile from the server and caches the result in memory and in the local DB.
    public static void cacheProfile(
            UserProfileLoader sync,
            final String id,
            final Context ctx,
            final ResultHandler listener)
    {
        // Requests a single id and proceeds only when execute returns 0. Only the first returned
        // user is cached, stored and passed to the listener, which may be null here. On failure
        // the error is printed and the listener is not called.
        try
        {
            HashSet<String> ids = new HashSet<>();
            ids.add(id);
            @SuppressWarnings("rawtypes") ListRequest<ChatUser> request = new HistoryUploadRequest(ids);
            if (request.execute() == 0)
            {
                for (ChatUser u : request.getItems())
                {
                    final ConcurrentHashMap<String, ChatUser> cache = SessionManager.userCache;
                    cache.put(u.id, u);
                    ChatStore.upsertUser(ctx.getContentResolver(), u);
                    if (listener != null)
                    {
                        // Listener exceptions are discarded so they are not printed as fetch
                        // failures.
                        try { listener.onResult(u); }catch (Exception e) {} 
                    }
                     
                    // The id leaves pendingIds here once a user was stored; the finally block
                    // below also clears it when no user was stored.
                    sync.pendingIds.remove(id);
                    break;
                }
            }
        }catch (Exception ex)
        {
            ex.getMessage();
            ex.printStackTrace();
        } finally
        {
            sync.pendingIds.remove(id);
        }
    }

    /**
     * Checks login and network on the calling thread. If either is missing, reportNetworkError
     * gets the callback and no task runs; otherwise CancelDeleteAccountTask runs on the shared
     * executor with the same callback.
     */
    public static void loadAccountAsync(final AccountActivity act, 
            final ResultCallback result)
    {

        final ExecutorService executor = SessionManager.executor;

        if (!TrackingInstant.isLoggedIn() || !AppUtils.isNetworkConnected(act))
        {
            SessionManager.reportNetworkError(act, result::onResult);
            return;
        }
        executor.execute(new CancelDeleteAccountTask(act, result));
    }
    
    /**
     * Uses the same gate as loadAccountAsync; when it passes, DeleteAccountTask runs with pw and
     * the callback.
     */
    public static void fetchPageAsync(
            final Activity act,
            final String pw,
            final ResultCallback result) 
    {

        final ExecutorService executor = SessionManager.executor;

        if (!TrackingInstant.isLoggedIn() || !AppUtils.isNetworkConnected(act))
        {
            SessionManager.reportNetworkError(act, result::onResult);
            
            return;
        }
        executor.execute(new DeleteAccountTask(act, pw, result));
    }

    /**
     * Returns without calling result when channelId is null or empty, is in
     * SessionManager.blockedKeys, or the device is offline. Otherwise FileWriteTask runs on the
     * executor with both URIs and the callback.
     */
    public static void preloadImage(final ImageViewActivity2 act, 
            final String compactUri,
            final String uri,
            final String channelId, 
            final ResultCallback result)
    {
        try
        {
            if (channelId == null || channelId.length() == 0)
            {
                return;
            }
            if(SessionManager.blockedKeys.contains(channelId))
            {
                return;
            }
            if (!AppUtils.isNetworkConnected(act))
            {
                return;
            }
            
            SessionManager.executor.execute(new FileWriteTask(channelId, 
                    compactUri, uri, result::onResult));

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Returns the profile from the memory cache, else from the local database.
     * 
     * @return null for not found
     */

    public static ChatUser getCachedProfile(final ContentResolver cr, final String id)
    {
        try
        {

            final ConcurrentHashMap<String, ChatUser> cache = SessionManager.userCache;
            ChatUser nu;
            // A userCache hit returns without reading storage; on a miss TrackingInstant.loadBuddy
            // reads it. Any exception gives null, the same as not found.
            if((nu = cache.get(id))!=null)
            {
                return nu;
            }
            return TrackingInstant.loadBuddy(cr, id);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike getCachedProfile, this goes straight to TrackingInstant.getBuddy without checking
     * userCache; an exception yields null.
     */
    public static ChatUser queryProfile(final Context ctx, final String id)
    {
        try
        {
            ExecutorService executor = SessionManager.executor;
            return TrackingInstant.getBuddy(ctx, id);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the object on the first call, and its constructor also stores it in instance.
     */
    public static UserProfileLoader getInstance()
    {
        if (instance == null)
        {
            instance = new UserProfileLoader();
        }
        return instance;
    }
   
    /**
     * Returns SessionManager.phone as it is stored.
     */
    public static String getLastValue()
    {
        String ls = "";
        try
        {
            ls = SessionManager.phone;
            
        } catch (Exception e)
        {
        }
        return ls;
    }

    /**
     * Parses the same way as ChatProfileCache.parseGroups: only keys "1" to "6" with non-empty
     * arrays are kept, so {"1":[],"3":["x"]} yields {3: ["x"]}. Empty or unparsable input gives an
     * empty array.
     */
    public static SparseArray<String[]> parseGroups(String jsonLine)
    {

        SparseArray<String[]> groups = new SparseArray<>(8);
        
        int[] groupIdList = new int[] {1,2,3,4,5,6};
        
        try
        {
            if(!TextUtils.isEmpty(jsonLine))
            {
                JSONObject obj = new JSONObject(jsonLine);
                JSONArray groupIds = null;
                for(int i=0, gid;i<groupIdList.length;i++)
                {
                    gid = groupIdList[i];
                    groupIds = obj.optJSONArray(String.valueOf(gid));
                    if(groupIds!=null && groupIds.length()>0)
                    {
                        String[] ids = new String[groupIds.length()];
                        for(int j=0;j < groupIds.length();j++)
                        {
                            ids [j] = groupIds.optString(j);
                        }
                        groups.put(gid, ids);
                    }
                }
            }
        } 
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return groups;
    }


    /**
     * Cancels pending work of SessionManager.errorNotifier when it is set, then removes timer 999
     * from ChatStore.timers and cancels it. A timer failure is caught by its own try, while a
     * notifier failure skips the timer step.
     */
    public static void stopTasks()
    {
        try
        {
        	MessageSender notifier = SessionManager.errorNotifier;
            if (notifier != null)
            {
                notifier.cancelPending();
            }
            
            try
            {
                HashMap<Integer, Timer> timers = ChatStore.timers;
                if (timers.containsKey(999))
                {
                    Timer timer = timers.remove(999);
                    timer.cancel();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to sendContact on the SessionManager for ctx. A null result becomes a null callback
     * rather than a method reference, and exceptions are printed.
     */
    public static void dispatchRequest(final Context ctx, final String token,
            final String uriString, final boolean isGroupUri,
            final String msg, final ResultCallback result)
    {
        try
        {
            SessionManager session = SessionManager.getInstance(ctx);
            session.sendContact(token, uriString, isGroupUri, msg, result == null ? null : result::onResult);
        } catch (Exception e)
        {
            e.printStackTrace();
         }
    }

    /**
     * Null or empty ids are ignored, and an id that is already pending returns without the
     * listener ever being called.
     */
    public final void loadProfileOnce(final Context ctx, final String id, final ResultHandler listener)
    {
        if(id==null || id.length() == 0)
        {
            return;
        }
        if(pendingIds.contains(id))
        {
            return;
        }
        // The id stays in pendingIds until cacheProfile finishes, so repeat calls in the meantime
        // queue nothing.
        pendingIds.add(id);
        SessionManager.executor.execute(new ProfileFetchRunnable(this, id, ctx, listener, 1));
    }
}
