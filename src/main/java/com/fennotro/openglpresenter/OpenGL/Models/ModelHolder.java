/*
 * Empty abstract base type for model holders, declaring no members.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

public  abstract class ModelHolder {

}
