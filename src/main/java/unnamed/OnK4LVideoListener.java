/*
 * A callback fired once the trim timeline begins loading a video.
 */
package unnamed;

/**
 * Told when the trim timeline starts loading its video.
 */
public interface OnK4LVideoListener {
    void onLoadStarted();
}
