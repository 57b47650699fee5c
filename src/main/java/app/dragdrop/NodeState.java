/*
 * Expansion state of a tree row; selectLayer sets collapsed ancestors to EXPANDED.
 */
package app.dragdrop;

public enum NodeState {
    EXPANDED,
    COLLAPSED
}
