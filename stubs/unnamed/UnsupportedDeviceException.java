// Stand-in for the Android FFmpeg wrapper library: thrown for a device that can't run ffmpeg.
package unnamed;

/**
 * A checked exception that holds only a message, passed on to Exception.
 */
public class UnsupportedDeviceException extends Exception {
    public UnsupportedDeviceException(String message) {
        super(message);
    }
}
