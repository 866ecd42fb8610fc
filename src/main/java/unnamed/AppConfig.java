package unnamed;

import android.net.Uri;

/**
 * Settings and state shared between the screens.
 */
public class AppConfig {
    /** The folder under external storage where the cards are saved. */
    public static String folderName = "NewYearWishes";
    /** The content Uri that the media scanner gave for the last card saved, once it has. */
    public static Uri lastScannedUri;
}
