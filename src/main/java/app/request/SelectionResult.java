/*
 * Marks selection data as a deliverable result without adding any members.
 */
package app.request;

public interface SelectionResult extends SelectionData {
}
