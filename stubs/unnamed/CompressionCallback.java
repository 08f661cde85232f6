// Stand-in for the command callback of the Android FFmpeg wrapper library, which can't run on this host.
package unnamed;

public interface CompressionCallback {
    void onStart();

    /** One line that ffmpeg printed. */
    void onProgress(String line);

    /** The whole output of the command, once it has ended. */
    void onMessage(String output);

    void onSuccess();

    void onFailure(String output);
}
