/*
 * Notified with a text model's id and new size after a font-size re-render.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

public interface TextModelListener {
  void onTextModelFontSizeChanged(int modelId, int newFontSize);
}
