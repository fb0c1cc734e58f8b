/*
 * Holds fixed strings for the saved-images folder and the share text, next to non-final addresses
 * that the tests reassign at run time. MitGridAds reads exitAdsFeedUrl when constructed, and
 * PlayStoreGo reads the publisher and policy values on every click.
 */
package zenririo.photo.frames.xmas.utils;

/**
 * App-wide names and settings. The addresses are settings: the start command and the tests point
 * them at this machine.
 */
public class Constant {

    /** Folder under external storage that holds the saved creations. */
    public static final String appFolderName = "XmasPhotoFrames";

    /**
     * Sent as EXTRA_TEXT by both share screens, as their tests expect.
     */
    public static final String strShareText = "Made with Xmas Photo Frames\n"
            + "https://play.google.com/store/apps/details?id=zenririo.photo.frames.xmas";

    /** Publisher name for the store's "more apps" search. */
    public static String publisherName = "Zenririo";

    /** Privacy policy page opened from the exit screen. */
    public static String privacyPolicyUrl = "https://example.com/privacy-policy";

    /** Exit-ads feed of the ad service: a JSON list of apps; icons resolve against it. */
    public static String exitAdsFeedUrl = "";
}
