/*
 * The three kinds of timeline parent, one of which TimelineCallbacks.getParentType returns.
 */
package app.timeline;

public enum ParentType {
    TEMPLATE,
    PAGE,
    PARENT
}
