/*
 * Holds one form row with a category, a display name, a template value and a user value, and
 * adapts it to FormItem so that the display name is the prompt and the user value is the input.
 */
package app.model2;

import app.templates.FormItem;

public class AiFieldDataRow implements FormItem {

    public String categoryName;
    public String fieldDisplayName;
    public String templateValue;
    public String userValue;

    /**
     * Builds a new row that copies the other three fields by reference and replaces userValue;
     * this row stays unchanged.
     */
    public AiFieldDataRow withUserValue(String newValue) {
        AiFieldDataRow row = new AiFieldDataRow();
        row.categoryName = this.categoryName;
        row.fieldDisplayName = this.fieldDisplayName;
        row.templateValue = this.templateValue;
        row.userValue = newValue;
        return row;
    }

    @Override
    public String getInput() {
        return userValue;
    }

    @Override
    public String getPrompt() {
        return fieldDisplayName;
    }

    @Override
    public String toString() {
        return "AIFieldDataRow{" +
                "categoryName='" + categoryName + '\'' +
                ", fieldDisplayName='" + fieldDisplayName + '\'' +
                ", templateValue='" + templateValue + '\'' +
                ", userValue='" + userValue + '\'' +
                '}';
    }
}
