/*
 * Device stand-in: the phone's media database (the MediaStore provider, authority "media"), which
 * Robolectric lacks. PhoneLauncher.installProviders registers it; the media scanner stand-in
 * (MediaScanner) adds each scanned file of shared storage to it, as the phone's scanner does.
 * It answers queries on the video, image and audio tables (external volume) with the columns the
 * scanner fills, and opens a row's file.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;

public class MediaDatabase extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, _data TEXT,"
                + " _display_name TEXT, mime_type TEXT, bucket_display_name TEXT, date_added INTEGER)");
        return true;
    }

    /** The scanner's part: adds the file at path to its table (by its type) and gives its content URI, or null. */
    static Uri addFile(android.content.Context context, String path) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null) return null;
        Uri table = mimeType.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : mimeType.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : mimeType.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
        if (table == null) return null;
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("mime_type", mimeType);
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("date_added", file.lastModified() / 1000);
        return context.getContentResolver().insert(table, values);
    }

    /** video, images or audio, from content://media/external/KIND/media[/ID]. */
    private static String kind(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("kind", kind(uri));
        return ContentUris.withAppendedId(uri, database.insert("files", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        java.util.List<String> args = new java.util.ArrayList<>(java.util.Arrays.asList(kind(uri)));
        String where = "kind = ?";
        if (uri.getPathSegments().size() > 3) {
            where += " AND _id = ?";
            args.add(uri.getLastPathSegment());
        }
        if (selection != null) where += " AND (" + selection + ")";
        if (selectionArgs != null) args.addAll(java.util.Arrays.asList(selectionArgs));
        return database.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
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
