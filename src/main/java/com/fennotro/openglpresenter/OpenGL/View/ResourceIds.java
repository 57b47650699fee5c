package com.fennotro.openglpresenter.OpenGL.View;

import com.torrolin.videoinvitationmaker.R;

/** Resources of the editor's page list. */
public abstract class ResourceIds {
    public abstract static class LayoutIds {
        public static int page_item = R.layout.page_item;
    }
}
