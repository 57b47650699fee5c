package snapper;

/**
 * One laid-out item as seen by the snapper; toString prints its index, offset and size.
 */
public abstract class SnapperLayoutItemInfo {
    @Override
    public String toString() {
        return "SnapperLayoutItemInfo(index=" + getIndex() + ", offset=" + getOffset() + ", size=" + getSize() + ")";
    }

    /**
     * The index in the list of this item.
     */
    public abstract int getIndex();

    /**
     * The offset of this item.
     */
    public abstract int getOffset();

    /**
     * The size of this item.
     */
    public abstract int getSize();
}
