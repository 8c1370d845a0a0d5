package app.ads;

public final class ServerUrls {

    public static String apiBase;

    /** RS server endpoint. */
    public static String rsServer = "http://rs.chat.example/";

    /** Match URL on the rj server. */
    public static String rjMatchUrl = "http://rj.chat.example/match/";

    // --- Image delivery hosts ---
    public static String cloudfrontHost = "cdn1.chat.example/";
    public static String cloudfrontHostAlt = "cdn2.chat.example/";
    public static String s3Host = "media.chat.example/";
    /**
     * Built once at class load from s3Host. Reassigning s3Host later does not change this path.
     */
    public static String mediaSpPath = s3Host + "sp/ma/";

    /** Host the plugin files are downloaded from; the file name is appended. */
    public static String downloadHost = "https://dl.chat.example/plugin/";

    /** Local cached image directory. */
    public static String imageDir;

}
