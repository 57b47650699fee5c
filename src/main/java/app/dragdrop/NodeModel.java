/*
 * Builds a tree of nodes from a PageData and its layers. Each node copies its page's index, model
 * type, thumbnail, count and enabled flag into fields that are read through getters.
 */
package app.dragdrop;

import app.file.MediaFileUtils;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.View.PageData;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Data model containing the information of each tree item.
 */
public class NodeModel {

    private int id;
    private ModelType type;
    private ArrayList children = new ArrayList();// Hold the child tree item list.
    private boolean expanded;
    private int parentId = -1;
    private Bitmap icon;

    /**
     * The recursion builds the whole subtree at once. Inserting each child at index 0 reverses the
     * layer order, so layers A, B, C become children C, B, A.
     */
    public NodeModel(PageData page) {
        id = page.getIndex();
        type = MediaFileUtils.getModelType(page.getScene());
        icon = page.getThumbnail();
        parentId = page.getCount();
        expanded = page.isEnabled();
        for (PageData layer : (ArrayList<PageData>) page.getLayers()) {
            children.add(0, new NodeModel(layer));
        }
    }

    public ArrayList getChildren() {
        return children;
    }

    public int getId() {
        return id;
    }

    public ModelType getType() {
        return type;
    }

    public int getParentId() {
        return parentId;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
