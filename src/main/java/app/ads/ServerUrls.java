package app.ads;

public final class ServerUrls {

    /**
     * A host or key the client talks to: the system property "torvavik.server.NAME" points the
     * client elsewhere (the tests and the start command aim it at the server stand-in); the given
     * value is the default.
     */
    private static String setting(String name, String given) {
        return System.getProperty("torvavik.server." + name, given);
    }

    public static String apiBase;

    /** RS server endpoint. */
    public static String rsServer = setting("rs", "http://rs.chat.example/");

    /** Match URL on the rj server. */
    public static String rjMatchUrl = setting("rj", "http://rj.chat.example/match/");

    // --- Image delivery hosts ---
    public static String cloudfrontHost = setting("cdn1", "cdn1.chat.example/");
    public static String cloudfrontHostAlt = setting("cdn2", "cdn2.chat.example/");
    public static String s3Host = setting("media", "media.chat.example/");
    /**
     * Built once at class load from s3Host. Reassigning s3Host later does not change this path.
     */
    public static String mediaSpPath = s3Host + "sp/ma/";

    /** Host the plugin files are downloaded from; the file name is appended. */
    public static String downloadHost = "https://dl.chat.example/plugin/";

    /** The server's RSA public modulus and its wrapped fixed key (EncryptedRequest, RegisterRequest). */
    public static final String rsaModulus = setting("modulus", "4806989335106421368291704758764862065553594443916015927383349214540550992293235126345771747466782734032349170305902614244604083194025523861400606479779547");
    public static final String fixedKeyBlob = setting("blob", "GM1EgTO1kDsJLVK2tHf0EtAJwTloZG2vNKrdf46NMX5vVfnfdwL7VMyDqic3qxXDguYsTxlBNTJzub7qHrGIYw==");

    /** Coordinate and IP location lookups (GeoLookup). */
    public static final String geoUrl = setting("geo", "https://geo.backend.example/geo");
    public static final String ipInfoUrl = setting("ipinfo", "https://ipinfo.io/json");
    public static final String ipApiUrl = setting("ipapi", "http://www.ip-api.com/json");
    public static final String ipifyUrl = setting("ipify", "https://api.ipify.org/?format=json");
    public static final String ipStackUrl = setting("ipstack", "https://ipstack.com/ipstack_api.php");
    public static final String cipUrl = setting("cip", "https://server.example/match/cip");
    public static final String cipHttpUrl = setting("cip.http", "http://server.example/match/cip");

    /** Where users' photos are served from by name (ChatMessageUtils.buildFilterUrl). */
    public static final String photoUrl = setting("photos", "https://cdn3.chat.example/filters:quality(50)/ma/");

    /** The matched user's photo on the match screen (GotMatchActivity), by name. */
    public static final String matchPhotoUrl = setting("photos.match", "https://cdn.example/filters:quality(50)/ma/");

    /** The ready-made greetings for a new match (GreetingLoader, GreetingPicker). */
    public static final String greetingsUrl = setting("greetings", "https://cdn.example/hellostr");

    /** Where the special days' banners are served from (EventBanner). */
    public static final String bannersUrl = setting("banners", "https://cdn.example/");

    /** The GIF web API (TenorGifHelper): trending, search, share counts and GIFs by id. */
    public static final String gifApiUrl = setting("gif", "https://g.tenor.com/v1/");

    /** The translation service (Translator). */
    public static final String translateUrl = setting("translate", "https://translate.googleapis.com/translate_a/single");

    /** Local cached image directory. */
    public static String imageDir;

}
