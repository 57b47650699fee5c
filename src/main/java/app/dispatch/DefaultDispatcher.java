/*
 * Its single INSTANCE owns the scheduler that IoDispatcher also dispatches onto.
 */
package app.dispatch;

import E3.G_2;

/**
 * Shared scheduler-backed dispatcher reported as "Dispatchers.Default"; it cannot be closed.
 */
public final class DefaultDispatcher extends BaseDispatcher {

    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(SchedulerDefaults.CORE_POOL_SIZE,
                SchedulerDefaults.MAX_POOL_SIZE,
                SchedulerDefaults.IDLE_WORKER_KEEP_ALIVE_NS,
                SchedulerDefaults.SCHEDULER_NAME);
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public G_2 limitedParallelism(int parallelism) {
        K3.m_2.a(parallelism);
        // A limit at or above CORE_POOL_SIZE cannot restrict this pool, so it returns itself;
        // smaller limits go to the superclass.
        if (parallelism >= SchedulerDefaults.CORE_POOL_SIZE) return this;
        return super.limitedParallelism(parallelism);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
