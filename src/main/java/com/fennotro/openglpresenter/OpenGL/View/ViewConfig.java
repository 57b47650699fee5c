/*
 * Holds one static flag, true by default, for this package.
 */
package com.fennotro.openglpresenter.OpenGL.View;

abstract class ViewConfig {
    static boolean enabled = true;
}
