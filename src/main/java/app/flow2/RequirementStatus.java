/*
 * Three states a requirement can be in: failed, required or not required.
 */
package app.flow2;

public enum RequirementStatus {
    FAILED,

    REQUIRED,

    NOT_REQUIRED

}
