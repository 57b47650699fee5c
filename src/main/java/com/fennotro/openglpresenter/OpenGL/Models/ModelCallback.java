/*
 * Callback through which a model reports changes and loading by id.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

interface ModelCallback {
    void onModelChanged(int id);
    void onModelLoading(boolean state, int id);
}
