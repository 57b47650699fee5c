package com.torrolin.videoinvitationmaker.main;

/**
 * A page of TemplatesActivity that reloads its list when the templates changed (the "isChanged"
 * preference the screen reads on resume).
 */
public interface RefreshableFragment {
    void refresh();
}
