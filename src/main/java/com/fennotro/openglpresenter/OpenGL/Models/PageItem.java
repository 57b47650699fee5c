/*
 * Plain holder for one page entry, filled field by field in PageGroup.addItem.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

class PageItem {
    String itemPath;
    String itemName;
    int itemIndex;
    float itemDuration;
}
