/*
 * Immutable record of one feed entry: the store package, the display name and the icon address,
 * which MitGridAds has already resolved to an absolute URL.
 */
package zenririo.photo.frames.xmas.MitUtils.AdsGridServiceUtils;

/**
 * One app of the exit-ads feed.
 */
public class AppAdData {

    /**
     * Store package of the advertised app; the adapter never displays it.
     */
    private final String package_name;
    private final String app_name;
    private final String app_icon;

    public AppAdData(String package_name, String app_name, String app_icon) {
        this.package_name = package_name;
        this.app_name = app_name;
        this.app_icon = app_icon;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }
}
