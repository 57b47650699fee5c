/*
 * Deletes media rows through the ContentResolver and lists image or video content URIs in a named
 * folder. When a direct delete throws on API 30 or later, it falls back to a system delete-request
 * prompt. The outcome of that prompt arrives later through handleActivityResult, which the hosting
 * activity must call with its result. The static listenerRef carries the delete listener across
 * that gap. Every outcome notifies the listener at most once and then clears the reference.
 */
package app.media2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;

import app.delete.DeleteListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class MediaStoreUtils {
  /**
   * Only one pending deletion is tracked, since each delete call replaces this reference. It is
   * weak, so a collected listener means outcomes are only logged.
   */
  private static WeakReference listenerRef;

  public static void deleteMedia(Activity activity, Uri mediaUri, DeleteListener listener, ErrorLogger errorLogger) {
    // Wraps the single URI in a one-element list and reuses the multi-delete path, including its
    // fallback.
    deleteMultipleMedia(activity, Collections.singletonList(mediaUri), listener, errorLogger);
  }

  public static void deleteMultipleMedia(Activity activity, List mediaUriList, DeleteListener listener, ErrorLogger errorLogger) {
    listenerRef = new WeakReference(listener);
    Context context = activity.getApplicationContext();
    ContentResolver resolver = context.getContentResolver();

    try {
      int rowsDeleted = 0;

      Uri uri;
      // The body takes the next URI and the update clause then deletes it, adding the rows
      // removed. For example, three URIs each removing one row give 3.
      for(Iterator listIterator = mediaUriList.iterator(); listIterator.hasNext(); rowsDeleted += resolver.delete(uri, null, null)) {
        uri = (Uri)listIterator.next();
      }

      // Success needs the row total to equal the URI count. With 3 URIs and 2 rows deleted, count
      // is 1 and the message reads "Unable to delete 1 media."
      if (rowsDeleted == mediaUriList.size()) {
        if (listenerRef != null && listenerRef.get() != null) {
          ((DeleteListener)listenerRef.get()).onDeleted();
          listenerRef.clear();
          listenerRef = null;
        } else if (errorLogger != null) {
          errorLogger.logError(new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false"), "In deleteMultipleMedia method");
        }
      } else if (listenerRef != null && listenerRef.get() != null) {
        int count = mediaUriList.size() - rowsDeleted;
        ((DeleteListener)listenerRef.get()).onDeleteFailed("Unable to delete " + count + " media.");
        listenerRef.clear();
        listenerRef = null;
      } else if (errorLogger != null) {
        errorLogger.logError(new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false"), "In deleteMultipleMedia method");
      }
    } catch (Exception e) {
      // Any exception from the delete loop lands here; rows deleted before it stay deleted.
      e.printStackTrace();
      // On API 30 and later, createDeleteRequest builds a system consent prompt for the whole
      // list. The listener is kept, not notified, until handleActivityResult sees request code
      // 1234.
      if (Build.VERSION.SDK_INT >= 30) {
        try {
          PendingIntent pendingIntent = MediaStore.createDeleteRequest(resolver, mediaUriList);
          android.content.IntentSender intentSender = pendingIntent.getIntentSender();
          ActivityCompat.startIntentSenderForResult(activity, intentSender, 1234, null, 0, 0, 0, null);
        } catch (android.content.IntentSender.SendIntentException sendIntentException) {
          sendIntentException.printStackTrace();
          if (errorLogger != null) {
            errorLogger.logError(sendIntentException, "IntentSender.SendIntentException");
          }

          if (listenerRef != null && listenerRef.get() != null) {
            ((DeleteListener) listenerRef.get()).onDeleteFailed(sendIntentException.getMessage());
            listenerRef.clear();
            listenerRef = null;
          } else if (errorLogger != null) {
            errorLogger.logError(new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false"), "In deleteMultipleMedia method");
          }
        }
      } else if (listenerRef != null && listenerRef.get() != null) {
        ((DeleteListener)listenerRef.get()).onDeleteFailed(e.getMessage());
        listenerRef.clear();
        listenerRef = null;
      } else if (errorLogger != null) {
        errorLogger.logError(new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false"), "In deleteMultipleMedia method");
      }
    }

  }

  public static List getImageUrisInFolder(Context context, String folderPath, String[] allowedSuffixes, SortOrder sortOrder, ErrorLogger errorLogger) {
    List imageUriList = new ArrayList();
    String[] projection = new String[]{"_id", "mime_type"};
    String SEPARATOR = File.separator;
    // The bucket name is the path's last segment, so "Camera/Trips" gives "Trips", and the LIKE
    // patterns become "%Pictures/Camera/Trips%" and "%DCIM/Camera/Trips%".
    String folderName = folderPath.contains(SEPARATOR) ? folderPath.split(SEPARATOR)[folderPath.split(SEPARATOR).length - 1] : folderPath;
    String[] whereParams = new String[]{folderName, "%" + Environment.DIRECTORY_PICTURES + SEPARATOR + folderPath + "%", "%" + Environment.DIRECTORY_DCIM + SEPARATOR + folderPath + "%"};
    // NAME_ASC sorts by display name ignoring case; any other value, including null, lists the
    // newest first.
    String orderBy = sortOrder == SortOrder.NAME_ASC ? "_display_name COLLATE NOCASE ASC" : "date_added DESC";
    Context applicationContext = context.getApplicationContext();
    ContentResolver contentResolver = applicationContext.getContentResolver();
    // A row must match the bucket name exactly and have a file path containing the full folder
    // path under either the Pictures or the DCIM directory.
    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_display_name = ?  AND (_data LIKE ?  OR _data LIKE ? )", whereParams, orderBy);
    if (cursor != null) {
      // The id column is required and throws if absent, while the MIME type column is looked up
      // without throwing.
      int idColumnIndex = cursor.getColumnIndexOrThrow("_id");
      int mimeTypeColumnIndex = cursor.getColumnIndex("mime_type");

      while(cursor.moveToNext()) {
        long imageId = cursor.getLong(idColumnIndex);
        String mimeType = cursor.getString(mimeTypeColumnIndex);
        Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
        // Rows with a null or empty MIME type are skipped whatever the filter.
        if (mimeType != null && !mimeType.equals("")) {
          // A suffix keeps the row when the MIME type ends with it, e.g. "image/jpeg" with "jpeg".
          // A null or empty array keeps every typed row.
          if (allowedSuffixes != null && allowedSuffixes.length > 0) {
            String[] suffixes = allowedSuffixes;
            int suffixCount = allowedSuffixes.length;

            for(int index = 0; index < suffixCount; ++index) {
              String mimeTypeSuffix = suffixes[index];
              if (mimeType.endsWith(mimeTypeSuffix)) {
                imageUriList.add(imageUri);
              }
            }
          } else {
            imageUriList.add(imageUri);
          }
        }
      }

      cursor.close();
    } else if (errorLogger != null) {
      errorLogger.logError(new Exception("cursor is null"), "In getAllImageUriListFromAFolder method");
    }

    return imageUriList;
  }

  /**
   * Mirrors getImageUrisInFolder but queries the video collection and matches paths under the
   * Movies or DCIM directory.
   */
  public static List getVideoUrisInFolder(Context context, String videoFolderPath, String[] allowedSuffixes, SortOrder sortOrder, ErrorLogger errorLogger) {
    List videoUriList = new ArrayList();
    String[] projection = new String[]{"_id", "mime_type"};
    String SEPARATOR = File.separator;
    String folderName = videoFolderPath.contains(SEPARATOR) ? videoFolderPath.split(SEPARATOR)[videoFolderPath.split(SEPARATOR).length - 1] : videoFolderPath;
    String[] whereParams = new String[]{folderName, "%" + Environment.DIRECTORY_MOVIES + SEPARATOR + videoFolderPath + "%", "%" + Environment.DIRECTORY_DCIM + SEPARATOR + videoFolderPath + "%"};
    String orderBy = sortOrder == SortOrder.NAME_ASC ? "_display_name COLLATE NOCASE ASC" : "date_added DESC";
    Context applicationContext = context.getApplicationContext();
    ContentResolver contentResolver = applicationContext.getContentResolver();
    Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "bucket_display_name = ?  AND (_data LIKE ?  OR _data LIKE ? )", whereParams, orderBy);
    if (cursor != null) {
      int idColumnIndex = cursor.getColumnIndexOrThrow("_id");
      int mimeTypeColumnIndex = cursor.getColumnIndex("mime_type");

      while(cursor.moveToNext()) {
        long videoId = cursor.getLong(idColumnIndex);
        String mimeType = cursor.getString(mimeTypeColumnIndex);
        Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
        if (mimeType != null && !mimeType.equals("")) {
          if (allowedSuffixes != null && allowedSuffixes.length > 0) {
            String[] suffixes = allowedSuffixes;
            int suffixCount = allowedSuffixes.length;

            for(int index = 0; index < suffixCount; ++index) {
              String mimeTypeSuffix = suffixes[index];
              if (mimeType.endsWith(mimeTypeSuffix)) {
                videoUriList.add(videoUri);
              }
            }
          } else {
            videoUriList.add(videoUri);
          }
        }
      }

      cursor.close();
    } else if (errorLogger != null) {
      errorLogger.logError(new Exception("cursor is null"), "In getAllVideoUriListFromAFolder method");
    }

    return videoUriList;
  }

  /**
   * Result code -1 is Activity.RESULT_OK, and 1234 is the request code used when launching the
   * delete prompt. Any other combination, including an unrelated request code, reports "Permission
   * Denied." and clears the listener.
   */
  public static void handleActivityResult(int requestCode, int resultCode, Intent data, ErrorLogger errorLogger) {
    if (resultCode == -1 && requestCode == 1234) {
      if (listenerRef != null && listenerRef.get() != null) {
        ((DeleteListener)listenerRef.get()).onDeleted();
        listenerRef.clear();
        listenerRef = null;
      } else if (errorLogger != null) {
        errorLogger.logError(new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false"), "In onActivityResult method");
      }
    } else if (listenerRef != null && listenerRef.get() != null) {
      ((DeleteListener)listenerRef.get()).onDeleteFailed("Permission Denied.");
      listenerRef.clear();
      listenerRef = null;
    } else if (errorLogger != null) {
      errorLogger.logError(new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false"), "In onActivityResult method");
    }

  }

  public enum MediaType {
    IMAGE,
    VIDEO,
    AUDIO;
  }

  /**
   * Selects the ORDER BY clause used by both folder queries.
   */
  public enum SortOrder {
    NAME_ASC,
    DATE_DESC;
  }
}
