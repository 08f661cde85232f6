// Stand-in for the Android FFmpeg wrapper library: thrown when a command is already running.
package unnamed;

public class FFmpegException extends Exception {
    public FFmpegException(String message) {
        super(message);
    }
}
