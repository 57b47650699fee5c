/*
 * Contract for a playback component: readiness, viewport, mute, play and pause, source path, and
 * inserting items into a layer.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import app.model2.AiFieldDataTable;

public interface PlaybackController {

    public boolean isReady();
    public void setViewport(int i, int y);
    public boolean setMuted(boolean muted);
    public void pause();
    public void play();
    public void setSource(String path);
    public boolean insertItem(int layerIndex, AiFieldDataTable renderItem, boolean relayout, boolean loadFirstItem);
}
