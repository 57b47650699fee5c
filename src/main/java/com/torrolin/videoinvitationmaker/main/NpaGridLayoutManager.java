/*
 * GridLayoutManager that reports no support for predictive item animations, so RecyclerView skips
 * the extra pre-layout pass those animations need; both constructors only pass their arguments on.
 */
package com.torrolin.videoinvitationmaker.main;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager with predictive item animations turned off
 */

public class NpaGridLayoutManager extends GridLayoutManager {
    public NpaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }


    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
