/*
 * Holds one template field: numeric field and group ids, display and field names, a default value
 * and a current value. Setters change the object in place, while withValue returns a changed copy.
 */
package app.model2;

public class TemplateFieldInfo {

    /**
     * These are boxed Integer ids, so they can be null when unset rather than 0.
     */
    private Integer fieldId;
    private Integer groupId;
    private String displayName;
    private String fieldName;
    private String defaultValue;
    private String value;

    /**
     * Returns a fresh object that copies every other field by reference and takes the given value.
     * This object keeps its own value.
     */
    public TemplateFieldInfo withValue(String value) {
        TemplateFieldInfo field = new TemplateFieldInfo();
        field.defaultValue = this.defaultValue;
        field.fieldName = this.fieldName;
        field.displayName = this.displayName;
        field.fieldId = this.fieldId;
        field.groupId = this.groupId;
        field.value = value;
        return field;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getValue() {
        return value;
    }

    public Integer getFieldId() {
        return fieldId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    public void setFieldName(String value) {
        this.fieldName = value;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public void setFieldId(Integer id) {
        this.fieldId = id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
