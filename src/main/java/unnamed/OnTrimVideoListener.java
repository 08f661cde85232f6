/*
 * Callbacks through which the trim timeline reports start, result Uri, cancellation and errors.
 */
package unnamed;

import android.net.Uri;

/**
 * What the trim timeline reports to its screen.
 */
public interface OnTrimVideoListener {
    void onTrimStarted();

    void onTrimFinished(Uri uri);

    void onCancel();

    void onError(String message);
}
