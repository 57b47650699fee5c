/*
 * Base for scheduler tasks, holding the public mutable submission time and context.
 */
package app.dispatch;

public abstract class SchedulerTask implements Runnable{

    public long submissionTime;
    public TaskContext taskContext;

    public SchedulerTask(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }

    public SchedulerTask(){
        // Defaults to time 0 with NON_BLOCKING_CONTEXT.
        this(0L, SchedulerDefaults.NON_BLOCKING_CONTEXT);
    }

}
