/*
 * Converts dp values to pixels and fetches a mini thumbnail for a video by reading its media row
 * id from the given content Uri.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public abstract class MediaUtils
{
    /**
     * Returns -1 for a null ctx; otherwise it adds 0.5 before truncating, so 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5 pixels.
     */
    public static int dpToPx(Context ctx, int dp)
    {
        int pixel = -1;

        if(ctx != null)
        {
            float density = ctx.getResources().getDisplayMetrics().density;
            pixel = (int)((dp * density) + 0.5f);
        }

        return pixel;
    }

    public static Bitmap getVideoThumbnail(Context ctx, Uri videoFile)
    {
        String idCol = MediaStore.Video.Media._ID;

        String[] filePathColumn = {
                idCol
        };

        ContentResolver cr = ctx.getContentResolver();

        Cursor cursor = cr.query(videoFile, filePathColumn, null, null, null);

        if(cursor == null)
        {
            return null;
        }

        long id;

        // The finally block closes the cursor on every exit. That includes the return for an empty
        // result and the exception thrown when the id column is missing.
        try
        {
            int idColIndex = cursor.getColumnIndexOrThrow(idCol);

            if(!cursor.moveToFirst())
            {
                return null;
            }

            id = cursor.getLong(idColIndex);
        }
        finally
        {
            cursor.close();
        }

        // The id read from the first row picks the thumbnail. The call passes no decode options.
        return MediaStore.Video.Thumbnails.getThumbnail(
                ctx.getContentResolver(), id,
                MediaStore.Video.Thumbnails.MINI_KIND, null);
    }
}
