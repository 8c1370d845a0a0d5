package config;

/** Where the country-flag images are fetched: the prefix is followed by the lower-case country code. */
public final class FlagConfig {

    public static String urlPrefix = "https://cdn1.chat.example/flag/";

    private FlagConfig() {
    }
}
