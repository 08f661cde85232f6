/*
 * Feeds a grid with one square image per sticker name, decoding each picture from the app's assets
 * every time a cell is bound. The names array fixes both the count and the order of the cells, and
 * a cell's id is simply its position.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The sticker grid: one image a sticker in assets/sticker/.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final String[] names;

    public StickerAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so only new cells get their size. The size is 80 dp
        // scaled by density, e.g. 160 px square at density 2. The asset is decoded again on every
        // bind. If the open fails, the trace is printed and the cell keeps whatever image it
        // already had.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        try (InputStream in = context.getAssets().open("sticker/" + names[position])) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
