// Stand-in for androidx.core's FileProvider (androidx.core is served only as an AAR, which Maven can't put on the
// compile class path): content:// Uris for files under the external-storage folder, and opening them for the receiver.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    /**
     * Fixed here; androidx FileProvider takes each root and its name from the paths XML in the
     * provider's meta-data.
     */
    private static final String ROOT = "external";

    /**
     * content://authority/external/<path below external storage>; refuses an authority no provider of the
     * manifest declares, and a file outside external storage.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        if (context.getPackageManager().resolveContentProvider(authority, 0) == null) {
            throw new IllegalArgumentException("No provider declared for " + authority);
        }
        String root;
        String path;
        try {
            root = Environment.getExternalStorageDirectory().getCanonicalPath() + "/";
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
        if (!path.startsWith(root)) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        return new Uri.Builder().scheme("content").authority(authority).appendPath(ROOT)
                .appendEncodedPath(Uri.encode(path.substring(root.length()), "/")).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring(ROOT.length() + 2));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null here; androidx FileProvider gives a cursor with the file's display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Null here; androidx FileProvider gives the MIME type for the file's extension.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
