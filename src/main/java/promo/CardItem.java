package promo;

import com.melrabex.chatroulette.structs.MyLocation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the swipe deck or of the who-likes-me list, read from the server's card object
 * with the same keys as a user: "h" (id), "n" (name), "g" (gender), "img", "ph" (photo names),
 * "bir", "ut" (flags), "c" plus "lc"/"a"/"i" (location), "sig" (signature), "hob" (hobby groups
 * JSON), "slk" (this card super-liked me), "ts" (time of the like). A card can also be made from a
 * cached ChatUser: that is a pending super-like (match table dur -2), so it counts as super-liked. The callers read the id as uid / userId / id / hino
 * and the avatar as avatar / avatarUrl; all aliases hold the same value.
 */
public class CardItem {

    public final String uid;
    public final String userId;
    public final String id;
    public final String hino;
    public final String name;
    public final int gender;
    public final String signature;
    public final String avatar;
    public final String avatarUrl;
    public final List<String> photos;
    public final long birthday;
    public final long nameFlags;
    public final MyLocation location;
    public final String distanceMode;
    public final boolean superLike;
    public final boolean superLiked;
    public final long ts;
    public final String extra;
    public final String tags;

    public int photoIndex;
    public boolean syncNow;

    public CardItem(JSONObject json) {
        String h = json.optString("h", "");
        this.uid = h;
        this.userId = h;
        this.id = h;
        this.hino = h;
        this.name = json.optString("n", "");
        this.gender = json.optInt("g", 0);
        this.signature = json.optString("sig", "");
        ArrayList<String> list = new ArrayList<>();
        JSONArray ph = json.optJSONArray("ph");
        if (ph != null) {
            for (int i = 0; i < ph.length(); i++) {
                String p = ph.optString(i, "");
                if (p.length() > 0) list.add(p);
            }
        }
        this.photos = list;
        String img = json.optString("img", "");
        if (img.length() == 0 && !list.isEmpty()) img = list.get(0);
        this.avatar = img;
        this.avatarUrl = img;
        this.birthday = json.optLong("bir", -1);
        this.nameFlags = json.optLong("ut", 0L);
        this.location = MyLocation.fromJson(json);
        this.distanceMode = json.optString("c", "");
        this.superLike = json.has("slk");
        this.superLiked = this.superLike;
        this.ts = json.optLong("ts", 0L);
        this.extra = json.toString();
        this.tags = json.optString("hob", "");
    }

    public CardItem(ChatUser user) {
        this.uid = user.id;
        this.userId = user.id;
        this.id = user.id;
        this.hino = user.id;
        this.name = user.getName();
        this.gender = user.gender;
        this.signature = user.details;
        ArrayList<String> list = new ArrayList<>();
        if (user.photos != null) list.addAll(user.photos);
        if (list.isEmpty() && user.img.length() > 0) list.add(user.img);
        this.photos = list;
        this.avatar = user.img;
        this.avatarUrl = user.img;
        this.birthday = user.birthday;
        this.nameFlags = user.ut;
        this.location = new MyLocation(0, 0, user.getCode(), "", "");
        this.distanceMode = user.getCode();
        this.superLike = true;
        this.superLiked = true;
        this.ts = user.matchTime;
        this.extra = user.extra;
        this.tags = user.hobbies;
    }

    /** Cards are the same card when they are of the same user. */
    @Override
    public boolean equals(Object o) {
        return o instanceof CardItem && uid.equals(((CardItem) o).uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }
}
