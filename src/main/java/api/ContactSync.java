/*
 * Fetches contact matches with one GET whose only parameter, "ed", is the encoded string
 * "s=<token>&ts=<timestamp>&" followed by the device parameters. After execute fills response,
 * parseContacts turns each entry of the "d" array into a ChatUser, stores it through ChatStore and
 * wraps it in a ContactEntry.
 */
package api;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import strings.ConcatBuilder;
import app.ads.ChatStore;
import app.ads.ServerUrls;
import app.chat.AppUtils;
import app.ui.router.RouterDispatcher;
import promo.ChatUser;
import promo.ContactEntry;

public final class ContactSync extends SimpleRequest {
    public ContactSync(FragmentActivity activity, long lastContactTimestamp) {
        // No session flag, so the token travels only inside the encoded "ed" value; the second
        // argument selects GET.
        super(false, true);
        StringBuilder sb = RouterDispatcher.newBuilder("s=");
        sb.append(sessionToken);
        sb.append("&ts=").append(lastContactTimestamp);
        sb.append("&");
        AppUtils.appendDeviceParams(activity, sb);
        RegisterRequest.encodeParams(sb.toString());
        this.http.addStringParam("ed", RegisterRequest.encodeParams(sb.toString()));
    }

    @Override
    protected final String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rjMatchUrl, "m");
    }

    /**
     * Must run after execute, since it reads response. Returns null when "d" is absent; if any
     * step throws, the entries built so far are returned, because the list is assigned before the
     * loop starts.
     */
    public final ArrayList parseContacts(FragmentActivity activity) {
        ArrayList contacts = null;
        try {
            JSONArray dataArray = this.response.optJSONArray("d");
            if (dataArray != null) {
                ArrayList contacts2 = new ArrayList<>(dataArray.length() + 1);
                contacts = contacts2;
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject chatMatchJson = dataArray.optJSONObject(i);
                    // Non-object elements of "d" are skipped without an entry.
                    if (chatMatchJson != null) {
                        // Missing fields fall back to 1 for "g" and Long.MAX_VALUE for "ts".
                        int g = chatMatchJson.optInt("g", 1);
                        String h = chatMatchJson.optString("h");
                        String n = chatMatchJson.optString("n");
                        long bir = chatMatchJson.optLong("bir");
                        long ts = chatMatchJson.optLong("ts", Long.MAX_VALUE);
                        JSONArray jsonArray = chatMatchJson.optJSONArray("ph");
                        List<String> stringList = null;
                        if (jsonArray != null && jsonArray.length() != 0) {
                            ArrayList strings = new ArrayList(jsonArray.length() + 1);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                // Non-string phone values are converted with optString, and a
                                // missing one becomes "".
                                strings.add(jsonArray.optString(j, ""));
                            }
                            stringList = strings;
                        } else {
                            stringList = Collections.emptyList();
                        }
                        ChatUser chatUser = new ChatUser(g, h, n);

                        // Only the first "ph" string becomes the user's image; the others are
                        // dropped.
                        if (stringList != null && stringList.size() > 0) {
                            chatUser.setImg(stringList.get(0));
                        }
                        // The user is written to the content store before its entry is added, so a
                        // later failure in this element still leaves it stored.
                        ChatStore.upsertUser(activity.getContentResolver(), chatUser);
                        JSONObject mdJson = new JSONObject();
                        // The entry's metadata is a JSON object holding only "bir", e.g. {"bir":0}
                        // when the field is missing.
                        mdJson.put("bir", bir);
                        contacts2.add(new ContactEntry(0, ts, mdJson.toString(), chatUser));
                    }
                }
            }

        } catch (Exception eve2) {
            eve2.printStackTrace();
        }
        return contacts;
    }

}
