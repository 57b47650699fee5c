/*
 * Describes a span from a start int and ModelType to an end int and ModelType. The end pair is
 * fixed at construction, while the start pair can be replaced through setStart and setStartModel;
 * the two setters are independent, so a caller changing both must call each.
 */
package app.model;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

public class ModelRange {
    private int  start;
    private int  end;
    private ModelType startModel;
    private ModelType endModel;

    public ModelRange(int start, int end, ModelType startModel, ModelType endModel) {
        this.start         = start;
        this.end           = end;
        this.startModel    = startModel;
        this.endModel      = endModel;
    }

    public int getEnd() {
        return end;
    }

    public ModelType getEndModel() {
        return endModel;
    }

    public int getStart() {
        return start;
    }

    public ModelType getStartModel() {
        return startModel;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStartModel(ModelType startModel) {
        this.startModel = startModel;
    }
}
