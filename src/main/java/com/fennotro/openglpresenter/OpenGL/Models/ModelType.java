/*
 * Kinds of model; setParent keeps a trailing WATERMARK child last.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

public enum ModelType {
    IMAGE, TEXT, FONT, PARENT, PAGE, WATERMARK
}
