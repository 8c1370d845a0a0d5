/*
 * Fetches single user profiles by id on SessionManager2.executor, stores each result in
 * SessionManager2.connectionStates and through ChatStore.upsertUser, and reports it to a
 * ResultHandler. loadProfileOnce blocks duplicate fetches with pendingIds, and the static
 * cacheProfile clears that guard on the instance passed as its first argument. getDeviceId and
 * parseGroups are standalone helpers that share no state with the fetch path.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import api.HistoryUploadV2Request;
import api.ListRequest;
import app.torvavik.ui.MainActivityInstant;
import promo.ChatUser;

import callbacks.ResultHandler;
import tasks.ProfileFetchRunnable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches profiles from the server and caches them in memory and in the local DB.
 */
public final class ChatProfileCache
{
    /**
     * Set by the constructor as well as by getInstance, so the most recently constructed object is
     * the one kept.
     */
    public static ChatProfileCache instance;

    /**
     * Ids with a fetch queued or running, held in a ConcurrentHashMap-backed set so the executor
     * thread can remove ids while callers add them.
     */
    private final Set<String> pendingIds =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    protected ChatProfileCache()
    {
        instance = this;
    }

    public static ChatProfileCache getInstance()
    {
        if (instance == null)
        {
            instance = new ChatProfileCache();
        }
        return instance;
    }

    // -----------------------------------------------------------------------
    // Server fetch
    // -----------------------------------------------------------------------

    public static void cacheProfile(
            final ChatProfileCache deprecatedRef,
            final String id,
            final Activity act,
            final ResultHandler listener)
    {
        // Requests exactly one id, and only a result code of 0 stores anything. Only the first
        // returned user is used, because the loop breaks after it. Exceptions are printed and
        // swallowed, and in that case the listener is not called.
        try
        {
            final HashSet<String> ids = new HashSet<>();
            ids.add(id);

            final ListRequest<ChatUser> request = new HistoryUploadV2Request(ids);
            if (request.execute() == 0)
            {
                for (final ChatUser u : request.getItems())
                {
                    SessionManager2.connectionStates.put(u.id, u);
                    ChatStore.upsertUser(act.getContentResolver(), u);
                    try
                    {
                        // A listener exception is discarded so it is not printed as a fetch
                        // failure for a user that was already stored.
                        listener.onResult(u);
                    } catch (Exception _ignored) {}

                    // Reached only after a user was stored; the finally block clears the id in
                    // pendingIds on other outcomes.
                    deprecatedRef.pendingIds.remove(id);
                    break;
                }
            }
        } catch (final Exception ex)
        {
            ex.getMessage();
            ex.printStackTrace();
        } finally
        {
            // Runs on every exit, so the id can be requested again after success, failure or an
            // empty result.
            deprecatedRef.pendingIds.remove(id);
        }
    }

    // -----------------------------------------------------------------------
    // Device-ID resolution
    // -----------------------------------------------------------------------

    public static String getDeviceId(final MainActivityInstant activity)
    {
        // Prefers a non-empty SessionManager2.authToken, else the stored hiNo from ChatPrefs, and
        // returns an empty string rather than null when both are missing.
        final String fromMemory = SessionManager2.authToken;
        if (fromMemory != null && fromMemory.length() > 0)
        {
            return SessionManager2.authToken;
        }
        final String hiNo = ChatPrefs.getHiNo(activity);
        return hiNo != null ? hiNo : "";
    }

    // -----------------------------------------------------------------------
    // Group JSON parser
    // -----------------------------------------------------------------------

    public static SparseArray<String[]> parseGroups(final String jsonLine)
    {

        // Reads only the keys "1" to "6" of a JSON object, each holding an array of ids, and
        // leaves out missing or empty arrays. Example: {"2":["a","b"],"9":["c"]} yields {2:
        // ["a","b"]}. Null, empty or unparsable input yields an empty array.
        final SparseArray<String[]> groups = new SparseArray<>(8);
        final int[] groupIdList = new int[] { 1, 2, 3, 4, 5, 6 };

        try
        {
            if (!TextUtils.isEmpty(jsonLine))
            {
                final JSONObject obj = new JSONObject(jsonLine);
                JSONArray groupIds;
                for (int i = 0, gid; i < groupIdList.length; i++)
                {
                    gid = groupIdList[i];
                    groupIds = obj.optJSONArray(String.valueOf(gid));
                    if (groupIds != null && groupIds.length() > 0)
                    {
                        final String[] ids = new String[groupIds.length()];
                        for (int j = 0; j < groupIds.length(); j++)
                        {
                            ids[j] = groupIds.optString(j);
                        }
                        groups.put(gid, ids);
                    }
                }
            }
        } catch (final JSONException e)
        {
            e.printStackTrace();
        }
        return groups;
    }

    // -----------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------

    /**
     * Starts a background fetch of the profile unless one is already pending.
     */
    public final void loadProfileOnce(
            final Activity act,
            final String id,
            final ResultHandler listener)
    {
        // An empty id is ignored. An id already in pendingIds returns without a second fetch, so
        // the listener of the repeat call is never invoked.
        if (id.length() == 0) return;
        if (pendingIds.contains(id)) return;
        pendingIds.add(id);
        SessionManager2.executor.execute(new ProfileFetchRunnable(this, id, act, listener, 2));
    }
}
