package promo;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One row of the match table: dur 0 = contact, -1 = match, -2 = pending superlike. pl is a JSON
 * object with "bir" (birthday) and, for a superlike match, "slk".
 */
public class ContactEntry {

    public final String id;
    public final String hino;
    public final String key;
    public final String name;
    public final String title;
    public final String img;
    public final int gender;
    public final int dur;
    public final long created;
    public final String pl;

    public ContactEntry(int dur, long created, String pl, ChatUser user) {
        this.id = user.id;
        this.hino = user.hino;
        this.key = user.id;
        this.name = user.getName();
        this.title = user.getStatus();
        this.img = user.img;
        this.gender = user.gender;
        this.dur = dur;
        this.created = created;
        this.pl = pl;
    }

    /** pl for a match: {"bir":birthday} plus "slk":1 when it came from a superlike. */
    public static String buildExtra(long birthday, boolean superLike) {
        try {
            JSONObject json = new JSONObject();
            json.put("bir", birthday);
            if (superLike) json.put("slk", 1);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** pl for a match of the second version, which carries the country instead of the birthday. */
    public static String buildKey(String country, boolean superLike) {
        try {
            JSONObject json = new JSONObject();
            json.put("c", country == null ? "" : country);
            if (superLike) json.put("slk", 1);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isSuperLike(String pl) {
        if (TextUtils.isEmpty(pl)) return false;
        try {
            return new JSONObject(pl).has("slk");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasSuperLike(String pl) {
        return isSuperLike(pl);
    }

    public static boolean isEnabled(String pl) {
        return isSuperLike(pl);
    }
}
