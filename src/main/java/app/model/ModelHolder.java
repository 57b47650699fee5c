/*
 * Wraps a single StyleSpec fixed at construction and returned by getModel.
 */
package app.model;

import app.model2.StyleSpec;

public class ModelHolder {
    private StyleSpec model;

    public ModelHolder(StyleSpec model) {
        this.model = model;
    }

    public StyleSpec getModel() {
        return model;
    }

}
