/*
 * Adds nothing to ColorGridAdapter, so the given colours are shown as plain swatches.
 */
package unnamed;

import android.content.Context;

/**
 * The swatches of the text background colours.
 */
public class BgColorGridAdapter extends ColorGridAdapter {
    public BgColorGridAdapter(Context context, int[] colors) {
        super(context, colors);
    }
}
