/*
 * Runs a unit of work guarded by a running flag, either on a new thread or on the caller's thread.
 * execute checks and sets the flag under the class lock and skips the call if a run is already in
 * progress. executeBlocking runs doWork and then clears the flag. Subclasses override isRunning
 * and setRunning with their own static flag, so each job type is guarded on its own.
 */
package com.albevex.core.libs.jobs.base;

import timber.log.Timber;

public class JobRunner {

   /**
    * Shared by every subclass that does not override isRunning and setRunning.
    */
   public static volatile boolean running;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        JobRunner.running = running;
    }
    
    public final void execute(boolean inSeparateThread, final Object... data) {
        // The check and the set sit in one locked block, so two callers cannot both see false and
        // both start.
        synchronized (JobRunner.class) {
            if (isRunning()) {
                Timber.d("jobRunning true, skipping");
                return;
            }
            setRunning(true);
        }
        if(inSeparateThread) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    executeBlocking(data);
                }
            });
            thread.start();
        } else {
            executeBlocking(data);
        }
    }

    /**
     * Sets the flag but does not check it, so a direct call can overlap a run started by execute.
     */
    public final void executeBlocking(Object... data) {

        setRunning(true);
        doWork(data);
        synchronized (JobRunner.class) {
            setRunning(false);
        }
    }

    public void doWork(Object... data) {
        /*
        Override Me!
         */
    }
}
