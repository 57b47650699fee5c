/*
 * Tracks whether a pooled object is released so its methods can reject use after release. create
 * returns a ReleaseTrackerImpl whose volatile flag makes a release on one thread visible to
 * throwIfReleased on another.
 */
package pools;

public abstract class ReleaseTracker {
    private ReleaseTracker() {
    }

    private static class ReleaseTrackerImpl extends ReleaseTracker {
        private volatile boolean isReleased;

        @Override
        public void setReleased(boolean released) {
            isReleased = released;
        }

        @Override
        public void throwIfReleased() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    public static ReleaseTracker create() {
        return new ReleaseTrackerImpl();
    }

    abstract void setReleased(boolean isReleased);

    public abstract void throwIfReleased();
}
