/*
 * Holds one ModelSnapshot array, null until setViews is called; getViews returns that array as
 * stored.
 */
package app.model;

import com.fennotro.openglpresenter.OpenGL.View.ModelSnapshot;

public class ViewArrayHolder {
    private ModelSnapshot[] views;

    public void setViews(ModelSnapshot[] views) {
        this.views = views;
    }

    public ModelSnapshot[] getViews() {
        return views;
    }
}
