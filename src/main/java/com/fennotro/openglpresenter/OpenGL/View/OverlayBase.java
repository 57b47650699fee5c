/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.fennotro.openglpresenter.OpenGL.View;

public abstract class OverlayBase {



}
