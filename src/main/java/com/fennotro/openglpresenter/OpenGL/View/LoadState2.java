/*
 * Three load stages, START through END, passed to PreviewController.setLoadState.
 */
package com.fennotro.openglpresenter.OpenGL.View;

public enum LoadState2 {
    START,
    IN_PROGRESS,
    END
}
