/*
 * Runs one piece of work on its own handler thread and delivers progress and completion to the
 * thread that built the task, or to the main thread when that thread has no looper. The work
 * passes between the two threads in turn: the worker posts to the owner thread to mark the task
 * running, the owner posts back to run doInBackground, and the result is posted back as
 * onTaskComplete before the worker's looper quits. The cancelled flag suppresses later callbacks
 * but does not stop doInBackground.
 */
package app.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public abstract class BackgroundTask extends HandlerThread
{
    private Handler handler = null;
    private Handler workerHandler = null;

    private Object[] args = {};

    private boolean started = false;
    private boolean cancelled = false;

    private boolean running = false;

    public BackgroundTask(String name)
    {
        super(name);

        Looper looper = Looper.myLooper();
        if(looper == null)
        {
            looper = Looper.getMainLooper();
        }

        this.handler = new Handler(looper);
    }

    /**
     * Does not interrupt the worker thread. It sets the flag right away and queues markStopped on
     * the owner thread.
     */
    public void cancel()
    {
        this.cancelled = true;

        this.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                BackgroundTask.this.markStopped();
            }
        });
    }

    /**
     * Only the first call stores args and starts the thread. Later calls are ignored and return
     * the same task, so a task never runs twice.
     */
    public BackgroundTask execute(Object... args)
    {
        if(!this.started)
        {
            this.started = true;
            this.args = args;
            this.start();
        }

        return this;
    }

    public boolean isRunning()
    {
        return this.running;
    }

    public void markStopped()
    {
        this.running = false;
    }

    public abstract Object[] doInBackground(Object[] args);

    public void onTaskComplete(Object[] result)
    {
        this.running = false;
    }

    public void markRunning()
    {
        this.running = true;
    }

    public void onProgress(float current, String message)
    {
    }

    public final void publishProgress(final float prog, final String message)
    {
        // The flag is checked when posting, so progress queued before cancel still reaches
        // onProgress.
        if(!this.cancelled)
        {
            this.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    BackgroundTask.this.onProgress(prog, message);
                }
            });
        }
    }

    @Override
    protected void onLooperPrepared()
    {
        super.onLooperPrepared();

        this.workerHandler = new Handler(this.getLooper());
        this.workerHandler.post(new StartRunnable());
    }

    private class StartRunnable implements Runnable
    {
        @Override
        public void run()
        {
            final BackgroundTask parent = BackgroundTask.this;

            parent.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    parent.markRunning();

                    parent.workerHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final Object[] result = parent.doInBackground(parent.args);

                            // This is cleared on the worker thread before completion is posted, so
                            // isRunning can read false before onTaskComplete has run.
                            parent.running = false;

                            parent.handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The flag is checked when the completion runs on the owner
                                    // thread, so a cancel made at any point before then suppresses
                                    // it.
                                    if(!parent.cancelled)
                                    {
                                        parent.onTaskComplete(result);
                                    }
                                }
                            });

                            parent.quitSafely();
                        }
                    });
                }
            });
        }
    }
}
