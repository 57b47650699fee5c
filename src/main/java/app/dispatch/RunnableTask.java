/*
 * Wraps a plain Runnable as a SchedulerTask for the scheduler.
 */
package app.dispatch;

import E3.O_2;

public final class RunnableTask extends SchedulerTask {

    public final Runnable block;

    public RunnableTask(
        Runnable block,
        long submissionTime,
        TaskContext taskContext
    ) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        try {
            block.run();
        } finally {
            // Runs in finally, so afterTask fires even when the block throws; the exception still
            // propagates.
            taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        return "Task[" + O_2.a(block) + '@' + O_2.b(block) + ", "
                + submissionTime + ", " + taskContext + ']';
    }

}
