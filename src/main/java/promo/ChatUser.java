package promo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.chat.AppUtils;

/**
 * A chat partner as stored in the users table. The shrunk callers read the same values under
 * several names: the user id as id / hino / userId / uid / key / profileData, the avatar as img / avatar /
 * iconPath / icon / photo / photoUrl, the gender as gender / type / comment, the country code as
 * country (getCode / setCode / setCity / setCountry). The setters keep every alias in step.
 * In the server's JSON a user has "h" (id), "n" (name), "g" (gender), "img", "c" (country), "lan",
 * "bir", "ls" (last seen), "ut" (flags: 16 = verified), "nn", "pt" and "ph" (photo names).
 * status is the stored profile info: a JSON object holding "bir". "hob" is the hobby-groups JSON.
 * A ChatUser travels in intents (the "ya.up" broadcast) as a Parcelable.
 */
public class ChatUser implements Parcelable {

    public String id;
    public String hino;
    public String userId;
    public String uid;
    public String key;
    public String profileData;

    public int gender;
    public int type;
    public int comment;

    public String name;

    public String img = "";
    public String avatar = "";
    public String iconPath = "";
    public String icon = "";
    public String photo = "";
    public String photoUrl = "";
    /** The photo names, when the user came with a full profile. */
    public java.util.List<String> photos;

    public String country = "";
    public String language;
    public String details = "";
    public String status;
    public String extra;
    public String lastMessageId;
    public String hobbies = "";

    public long birthday = -1;
    public long nn;
    public long pt;
    public long lastSeen;
    public long ut;
    public long lastActive;
    public long timestamp;
    public long updated;
    public long matchTime;

    public boolean muted;

    public ChatUser(int gender, String id, String name) {
        setHino(id);
        setGender(gender);
        this.name = name == null ? "" : name;
    }

    public ChatUser(int gender, String id, String name, String signature) {
        this(gender, id, name);
        this.details = signature == null ? "" : signature;
    }

    public static ChatUser fromJson(JSONObject json) {
        ChatUser user = new ChatUser(json.optInt("g", 0), json.optString("h", ""), json.optString("n", ""));
        String img = json.optString("img", "");
        if (img.length() == 0) {
            JSONArray photos = json.optJSONArray("ph");
            if (photos != null && photos.length() > 0) img = photos.optString(0, "");
        }
        user.setImg(img);
        user.setCode(json.optString("c", ""));
        if (json.has("lan")) user.setLanguage(json.optString("lan", ""));
        user.birthday = json.optLong("bir", -1);
        user.lastSeen = json.optLong("ls", 0L);
        user.ut = json.optLong("ut", 0L);
        user.nn = json.optLong("nn", 0L);
        user.pt = json.optLong("pt", 0L);
        user.hobbies = json.optString("hob", "");
        user.status = StatusInfo.build(user.birthday);
        user.details = user.status;
        return user;
    }

    // ----- id -----

    public void setHino(String id) {
        this.id = id;
        this.hino = id;
        this.userId = id;
        this.uid = id;
        this.key = id;
        this.profileData = id;
    }

    private void setGender(int gender) {
        this.gender = gender;
        this.type = gender;
        this.comment = gender;
    }

    // ----- name -----

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void setDisplayName(String name) {
        setName(name);
    }

    /** Sets the name when it differs; returns whether it changed. */
    public boolean updateName(String name) {
        if (name == null || name.equals(this.name)) return false;
        this.name = name;
        return true;
    }

    /** The name to show: the name, or the user id when there is none. */
    public static String getDisplayName(Context context, String userId, String name, long updateTime) {
        return TextUtils.isEmpty(name) ? (userId == null ? "" : userId) : name;
    }

    public static String formatTitle(Context context, String userId, String name, long updateTime) {
        return getDisplayName(context, userId, name, updateTime);
    }

    public String getDisplayName() {
        return getDisplayName(null, id, name, ut);
    }

    public String displayName(Context context) {
        return getDisplayName(context, id, name, ut);
    }

    public String getDisplayName(Context context) {
        return displayName(context);
    }

    public String getName(Context context) {
        return displayName(context);
    }

    public CharSequence getLabel(Context context) {
        return displayName(context);
    }

    // ----- avatar -----

    public void setImg(String img) {
        String value = img == null ? "" : img;
        this.img = value;
        this.avatar = value;
        this.iconPath = value;
        this.icon = value;
        this.photo = value;
        this.photoUrl = value;
    }

    public void setInfo(String img) {
        setImg(img);
    }

    public String getInfo() {
        return img;
    }

    public void setImage(String img) {
        setImg(img);
    }

    public void setAvatar(String img) {
        setImg(img);
    }

    public void setAvatarUrl(String img) {
        setImg(img);
    }

    /** Sets the avatar when it differs; returns whether it changed. */
    public boolean updateAvatar(String img) {
        if (img == null || img.equals(this.img)) return false;
        setImg(img);
        return true;
    }

    // ----- country, language, status -----

    public String getCode() {
        return country;
    }

    public void setCode(String code) {
        this.country = code == null ? "" : code;
    }

    public void setCountry(String code) {
        setCode(code);
    }

    public void setCity(String code) {
        setCode(code);
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** The language the partner's messages are translated from. */
    public String getTlsId() {
        return language;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        StatusInfo info = StatusInfo.parse(status);
        if (info.birthday > 0) this.birthday = info.birthday;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    // ----- times and flags -----

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setLastActive(long time) {
        this.lastActive = time;
    }

    /** The "ut" flags (16 = verified). */
    public long getUpdateTime() {
        return ut;
    }

    public void setUpdateTime(long ut) {
        this.ut = ut;
    }

    public long getVerifiedState() {
        return ut;
    }

    public long getVerifyState() {
        return ut;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public void setMatchTime(long matchTime) {
        this.matchTime = matchTime;
    }

    public void setTime(long matchTime) {
        setMatchTime(matchTime);
    }

    public long getMatchTime() {
        return matchTime;
    }

    /** The match time, passed to the chat screen as extra dt5. */
    public long getState() {
        return matchTime;
    }

    public boolean isMuted() {
        return muted;
    }

    /** Official accounts (ids in e-mail form) get no reply or report actions. */
    public boolean isRestricted() {
        return AppUtils.isValidEmail(id);
    }

    /** The message centre ("10003"), whose chat carries the system's notices and takes no replies. */
    public boolean isOfficial() {
        return "10003".equals(id);
    }

    // ----- Parcelable -----

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(gender);
        out.writeString(id);
        out.writeString(name);
        out.writeString(img);
        out.writeStringList(photos);
        out.writeString(country);
        out.writeString(language);
        out.writeString(details);
        out.writeString(status);
        out.writeString(extra);
        out.writeString(lastMessageId);
        out.writeString(hobbies);
        out.writeLong(birthday);
        out.writeLong(nn);
        out.writeLong(pt);
        out.writeLong(lastSeen);
        out.writeLong(ut);
        out.writeLong(lastActive);
        out.writeLong(timestamp);
        out.writeLong(updated);
        out.writeLong(matchTime);
        out.writeInt(muted ? 1 : 0);
    }

    public static final Parcelable.Creator<ChatUser> CREATOR = new Parcelable.Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel in) {
            ChatUser user = new ChatUser(in.readInt(), in.readString(), in.readString());
            user.setImg(in.readString());
            user.photos = in.createStringArrayList();
            user.setCode(in.readString());
            user.language = in.readString();
            user.details = in.readString();
            user.status = in.readString();
            user.extra = in.readString();
            user.lastMessageId = in.readString();
            user.hobbies = in.readString();
            user.birthday = in.readLong();
            user.nn = in.readLong();
            user.pt = in.readLong();
            user.lastSeen = in.readLong();
            user.ut = in.readLong();
            user.lastActive = in.readLong();
            user.timestamp = in.readLong();
            user.updated = in.readLong();
            user.matchTime = in.readLong();
            user.muted = in.readInt() != 0;
            return user;
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };

    /** The profile info kept in the status column: a JSON object with "bir". */
    public static class StatusInfo {
        public long birthday = -1;
        public long birth = -1;

        public static Status parse(String status) {
            Status info = new Status();
            if (TextUtils.isEmpty(status)) return info;
            try {
                long bir = new JSONObject(status).optLong("bir", -1);
                info.birthday = bir;
                info.birth = bir;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }

        static String build(long birthday) {
            try {
                return new JSONObject().put("bir", birthday).toString();
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class Status extends StatusInfo {
    }
}
