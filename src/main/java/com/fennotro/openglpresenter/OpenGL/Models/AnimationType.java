/*
 * Names the three animation phases: entry, exit and looping.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

public enum AnimationType {
    IN,
    OUT,
    LOOP

}
