/*
 * Loads the list of hobby strings for a gender, optionally narrowed by a user id, and keeps each
 * result in memory. getHobbies answers from the cache when it can; otherwise it queues an
 * ActionTask with the same arguments on SessionManager2.executor. fetchHobbies sends the encoded
 * "hob" request, fills the cache and passes the list to the callback. Entries without a user id
 * sit in simpleHobbyCache, keyed by gender. Entries with one sit in filteredHobbyCache, a
 * per-gender map keyed by user id. Both caches are guarded by the filteredHobbyCache lock.
 */
package api;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.ads.ResultCallback;
import app.ads.SessionManager2;
import app.ads.ServerUrls;
import app.chat.AppUtils;
import com.velbetro.sayhi.SwipeActionBarActivity;

import strings.ConcatBuilder;
import text.Builders;

import promo.LikeItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public final class HobbyListRequest extends SimpleRequest {
    public HobbyListRequest(boolean withSession, boolean useGet) {
        super(withSession, useGet);
    }

    /**
     * Nothing in this class removes entries. A later fetch for the same gender and user id
     * replaces the stored item.
     */
    private static final SparseArray<LikeItem<String[], Boolean>> simpleHobbyCache = new SparseArray<>(8);
    private static final SparseArray<HashMap<String, LikeItem<String[], Boolean>>> filteredHobbyCache = new SparseArray<>(8);


    public static void fetchHobbies(
            final SwipeActionBarActivity activity,
            final int gender, final String orderBy, final String userId,
            final ResultCallback callback
    ) {

        final HobbyListRequest request = new HobbyListRequest(false, true);


        StringBuilder builder = Builders.startWith("s=");
        builder.append(BaseRequest.sessionToken);
        builder.append("&gt=");
        builder.append(gender);
        builder.append("&lan=");
        // orderBy is sent as "lan" without encoding, while userId is URL-encoded below.
        builder.append(orderBy);
        builder.append("&");
        if (!TextUtils.isEmpty(userId)) {
            try {
                builder.append("d");
                builder.append("=");
                builder.append(URLEncoder.encode(userId, "UTF-8"));
                builder.append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        AppUtils.appendDeviceParams(activity, builder);


        String encrypted = EncryptedRequest.encodeWithKey(builder.toString());

        request.http.addParam("ed", encrypted);
        int code = request.execute();
        ArrayList<String> itemList = null;
        if (code == 0) {
            try {
                JSONArray array = request.response.getJSONArray("d");

                itemList = new ArrayList<>(array.length() + 1);
                for (int i = 0; i < array.length(); i++) {
                    itemList.add(array.opt(i).toString());
                }
                // A response carrying "n" turns the code into -1. The cache records this as
                // hasMore = true, so getHobbies replays -1 for the cached list.
                if (request.response.has("n")) {
                    code = -1;
                }
                LikeItem<String[], Boolean> likeItem = new LikeItem<>(itemList.toArray(
                        new String[itemList.size()]), request.response.has("n"));

                // One lock covers both caches because getHobbies reads them from other threads.
                synchronized (filteredHobbyCache) {
                    if (TextUtils.isEmpty(userId)) {
                        simpleHobbyCache.put(gender, likeItem);
                    } else {
                        HashMap<String, LikeItem<String[], Boolean>> map;
                        // The per-gender map is created on first use, and later user ids for the
                        // same gender share it.
                        if (filteredHobbyCache.get(gender) == null) {
                            map = new HashMap<>();
                            filteredHobbyCache.put(gender, map);

                        } else
                            map = filteredHobbyCache.get(gender);
                        map.put(userId, likeItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // If "d" is missing, getJSONArray throws. In that case nothing is cached and the callback
        // gets code 0 with a null list.
        callback.onResult(code, itemList);
    }
    public static void getHobbies(
            final SwipeActionBarActivity activity,
            final int gender, final String lang, final String userId,
            @NonNull final ResultCallback callback
    ) {
        if (!BaseRequest.checkPreconditions(activity, callback))
            return;

        LikeItem<String[], Boolean> likeItem = null;
        synchronized (filteredHobbyCache) {
            if (TextUtils.isEmpty(userId)) {
                likeItem = simpleHobbyCache.get(gender);
            } else if (filteredHobbyCache.get(gender) != null) {
                likeItem = filteredHobbyCache.get(gender).get(userId);
            }
        }
        if (likeItem != null) {
            // Example: a cached entry whose hasMore is true replays code -1 with its stored array
            // wrapped by Arrays.asList. No request is sent.
            callback.onResult(likeItem.hasMore ? -1 : 0,
                    Arrays.asList(likeItem.items));
        } else {
            SessionManager2.executor.execute(
                    new ActionTask(activity, gender, lang, userId, callback, 0));
        }
    }



    @Override
    @NonNull
    protected final String getEndpoint() {
        return ConcatBuilder.buildUrl(new StringBuilder(), ServerUrls.rjMatchUrl, "hob");
    }
}
