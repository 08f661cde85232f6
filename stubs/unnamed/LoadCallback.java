// Stand-in for the load callback of the Android FFmpeg wrapper library, which can't run on this host.
package unnamed;

/**
 * Declares one callback, which takes no arguments.
 */
public interface LoadCallback {
    /** Called when the ffmpeg program can't run here. */
    void onFailure();
}
