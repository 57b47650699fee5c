/*
 * Builds one CoroutineScheduler from the pool sizes, keep-alive time and name, and sends every
 * task to it. dispatch and dispatchYield ignore their context and differ only in the boolean they
 * pass, false or true. dispatchToScheduler lets callers supply their own TaskContext, which
 * IoDispatcher uses.
 */
package app.dispatch;

import E3.l0_2;
import k3.g_2;

/**
 * Dispatcher that hands its tasks to a {@link CoroutineScheduler} built from the given pool settings.
 */
public abstract class BaseDispatcher extends l0_2 {

    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleWorkerKeepAliveNs;
    private final String schedulerName;
    private CoroutineScheduler coroutineScheduler;


    public BaseDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // Called after every field is assigned, because createScheduler reads them; moving this
        // line earlier would build the scheduler from zeros and null.
        coroutineScheduler = createScheduler();
    }


    private CoroutineScheduler createScheduler(){
        return new CoroutineScheduler(corePoolSize, maxPoolSize,
                idleWorkerKeepAliveNs, schedulerName);
    }

    public final void dispatchToScheduler(Runnable command, TaskContext taskContext, boolean tailDispatch) {
        coroutineScheduler.dispatch(command, taskContext, tailDispatch);
    }

    @Override
    public void dispatch(g_2 context, Runnable block) {
        CoroutineScheduler.dispatchTask(coroutineScheduler, block, null, false, 6, null);
    }

    @Override
    public void dispatchYield(g_2 context, Runnable block) {
        CoroutineScheduler.dispatchTask(coroutineScheduler, block, null, true, 2, null);
    }
}
