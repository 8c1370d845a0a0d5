package promo;

import com.melrabex.chatroulette.structs.MyLocation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A full profile as the server sends it (profile reply "gp", the "d" object of match and
 * superlike events): the user, the photo names "ph", hobbies "hob" and the location ("lc", "c",
 * "a", "i"). The callers read the photo list under several names (photos, photoUrls, members,
 * memberIds), the user's name as name / title and the hobby JSON as hobbies / tagSets / userId;
 * fromJson fills every alias.
 */
public class Group {

    private ChatUser user;

    public ArrayList<String> photos = new ArrayList<>();
    public ArrayList<String> photoUrls;
    public ArrayList<String> members;
    public ArrayList<String> memberIds;

    public String name;
    public String title;

    public String hobbies = "";
    public String tagSets;
    public String userId;

    public MyLocation location;
    public String locationName;
    public String locationTime;

    public int photoIndex;
    public int currentIndex;

    public Group(ChatUser user) {
        this.user = user;
        this.name = user.getName();
        this.title = this.name;
        setPhotos(new ArrayList<String>());
        setHobbies("");
    }

    public static Group fromJson(JSONObject json) {
        Group group = new Group(ChatUser.fromJson(json));
        ArrayList<String> photos = new ArrayList<>();
        JSONArray ph = json.optJSONArray("ph");
        if (ph != null) {
            for (int i = 0; i < ph.length(); i++) {
                String p = ph.optString(i, "");
                if (p.length() > 0) photos.add(p);
            }
        }
        group.setPhotos(photos);
        group.setHobbies(json.optString("hob", ""));
        group.location = MyLocation.fromJson(json);
        group.locationName = json.optString("c", "");
        group.locationTime = group.locationName;
        return group;
    }

    private void setPhotos(ArrayList<String> photos) {
        user.photos = photos;
        this.photos = photos;
        this.photoUrls = photos;
        this.members = photos;
        this.memberIds = photos;
    }

    private void setHobbies(String hob) {
        this.hobbies = hob;
        this.tagSets = hob;
        this.userId = hob;
    }

    public ChatUser getUser() {
        return user;
    }

    public ChatUser getChatUser() {
        return user;
    }

    public ChatUser getProfile() {
        return user;
    }

    public ChatUser getInfo() {
        return user;
    }
}
