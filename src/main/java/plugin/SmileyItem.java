package plugin;

/**
 * A smiley (animation) plugin: its title, its package name ("com.sayhi.plugin." + id) and the
 * URL of its icon/banner image.
 */
public final class SmileyItem {
    private final String title;
    private final String packageName;
    public final String icon;

    public SmileyItem(String title, String packageName, String icon) {
        this.title = title;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }
}
