/*
 * Has no scheduler of its own. Every task goes to DefaultDispatcher's scheduler tagged
 * BLOCKING_CONTEXT.
 */
package app.dispatch;

import E3.G_2;

/**
 * Runs its tasks as blocking tasks on the {@link DefaultDispatcher} scheduler.
 */
final class IoDispatcher extends G_2 {

    public static final IoDispatcher INSTANCE = new IoDispatcher();

    private IoDispatcher() {}

    @Override
    public void dispatch(k3.g_2 context, Runnable block) {
        DefaultDispatcher.INSTANCE.dispatchToScheduler(block, SchedulerDefaults.BLOCKING_CONTEXT, false);
    }

    @Override
    public void dispatchYield(k3.g_2 context, Runnable block) {
        DefaultDispatcher.INSTANCE.dispatchToScheduler(block, SchedulerDefaults.BLOCKING_CONTEXT, true);
    }

    @Override
    public G_2 limitedParallelism(int parallelism) {
        K3.m_2.a(parallelism);
        // Uses MAX_POOL_SIZE as its threshold, where DefaultDispatcher uses CORE_POOL_SIZE.
        if (parallelism >= SchedulerDefaults.MAX_POOL_SIZE) return this;
        return super.limitedParallelism(parallelism);
    }
}
