/*
 * Snaps the list like a pager and groups adapter positions into blocks of blockSize by integer
 * division. findTargetSnapPosition reports the block a fling is heading to. A scroll listener
 * added on attach reports the block of the view settled on once scrolling goes idle. blockSize
 * must not be 0, or the division throws.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the page list page by page and reports the block (adapter position divided by the block
 * size) it is snapping to and the one it came to rest on.
 */
class BlockSnapHelper extends PagerSnapHelper {

    interface SnapListener {
        void onSnapping(int block);
        void onSnapped(int block);
    }

    private final int blockSize;
    private SnapListener snapListener;

    BlockSnapHelper(int blockSize) {
        this.blockSize = blockSize;
    }

    void setSnapListener(SnapListener snapListener) {
        this.snapListener = snapListener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        // The superclass handles detaching with null; the listener is added only for a real list.
        if (recyclerView == null) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Only the idle state matters, so drags and settling steps report nothing.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || snapListener == null) return;
                View snapView = findSnapView(view.getLayoutManager());
                if (snapView != null) {
                    // For example, with blockSize 3, position 7 gives block 2.
                    snapListener.onSnapped(view.getChildAdapterPosition(snapView) / blockSize);
                }
            }
        });
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        // NO_POSITION means the superclass found no target, so nothing is reported and the result
        // is passed on as is.
        if (position != RecyclerView.NO_POSITION && snapListener != null) {
            snapListener.onSnapping(position / blockSize);
        }
        return position;
    }
}
