package com.fennotro.openglpresenter.controlpanels.panels.editortimeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * The body of a ComponentTimelineView: the item's thumbnail, from its ThumbnailSource, repeated
 * along the item's length at the body's height, the first copy starting at the source's scroll
 * offset.
 */
public class AppDataBaseRepositoryInterface extends ImageView {

    /** What the body shows: the thumbnail, and the offset its copies start from. */
    public interface ThumbnailSource {
        int getScrollOffset();

        Bitmap getThumbnail();
    }

    private final ThumbnailSource source;
    private final Rect tile = new Rect();

    public AppDataBaseRepositoryInterface(Context context, ThumbnailSource source) {
        super(context);
        this.source = source;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap thumbnail = source.getThumbnail();
        if (thumbnail == null || thumbnail.getHeight() == 0 || getHeight() == 0) {
            return;
        }
        int tileWidth = Math.max(1, thumbnail.getWidth() * getHeight() / thumbnail.getHeight());
        int x = -(source.getScrollOffset() % tileWidth);
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        for (; x < getWidth(); x += tileWidth) {
            tile.set(x, 0, x + tileWidth, getHeight());
            canvas.drawBitmap(thumbnail, null, tile, null);
        }
        canvas.restore();
    }
}
