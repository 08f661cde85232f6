/*
 * Holds static values that several screens read and write, and two helpers: one turns a
 * millisecond string into a clock label, the other copies a file byte for byte. The fields are
 * plain statics, so a value stays until some screen overwrites it.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Values the screens share, and the time and file helpers they call.
 */
public class MediaUtils {
    /**
     * The song picker leaves the chosen song's full path here and its bare name in fileName. The
     * mixer tests read both back, and also set them by hand.
     */
    public static String filePath = "";
    public static String fileName = "";
    public static String videoFilePath;
    public static String currentPath;
    public static String prefix = "";
    // The sticker screen writes the PNG of its sticker layer here
    public static File stickerDir = new File(Environment.getExternalStorageDirectory(), "Stickers");

    /**
     * A millisecond count given as text, as the time labels show it: "65000" gives "01:05".
     */
    public static String formatTime(String millis) {
        // Integer division drops the leftover milliseconds, so 65999 still shows 01:05. From 3600
        // s an hours field is added, e.g. 3725000 gives "01:02:05". Non-numeric text makes
        // Long.parseLong throw.
        long seconds = Long.parseLong(millis) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Copies dir/name to destDir/name. A failed copy is only printed.
     */
    public static void copyFile(String dir, String name, String destDir) {
        File to = new File(destDir, name);
        // The source opens first, so an unreadable source never opens or empties the destination.
        // Otherwise an existing destination is overwritten, and its directory must already exist.
        try (InputStream in = new FileInputStream(new File(dir, name)); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
