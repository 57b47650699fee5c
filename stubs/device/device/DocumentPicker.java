/*
 * Device stand-in: the phone's document picker (ACTION_OPEN_DOCUMENT). A phone answers it with a
 * content:// URI of its documents provider, which tells the file's display name and opens it;
 * Robolectric has no such provider, so this is one for a single file: pick(file) registers it and
 * gives the URI the picker hands back.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import java.io.File;
import java.io.FileNotFoundException;
import org.robolectric.Robolectric;

public class DocumentPicker extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";

    private static File picked;

    /** The URI the picker hands back for file. */
    public static Uri pick(File file) {
        picked = file.getAbsoluteFile();
        Robolectric.buildContentProvider(DocumentPicker.class).create(AUTHORITY);
        return Uri.parse("content://" + AUTHORITY + "/document/primary%3A" + Uri.encode(picked.getName()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{picked.getName(), picked.length()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(picked, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/octet-stream";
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
