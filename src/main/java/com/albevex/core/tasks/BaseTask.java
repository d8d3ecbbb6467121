/*
 * Base for tasks that share one static context and one progress listener, both set by setup.
 * execute runs the subclass's doWork and turns any exception into the static errorMessage instead
 * of throwing it.
 */
package com.albevex.core.tasks;

import android.content.Context;

public class BaseTask {
	/**
	 * Shared by all tasks and never cleared by execute, so a message from an earlier failure stays
	 * after later successes.
	 */
	public static String errorMessage;
	
	protected static Context context;
	private static ProgressListener progressListener;
	
	public static void setup(Context context, ProgressListener listener) {
		BaseTask.context = context;
		progressListener = listener;
	}
	
	public int getStatusResource() { return 0; }
	
	public final void execute() {
        try
        {
            doWork();
        }
        catch (Exception e)
        {
            errorMessage = e.getMessage();
            // An exception without a message falls back to toString, which at least gives its
            // class name.
            if (errorMessage == null) {
            	errorMessage = e.toString();
            }
        }
	}
	
	protected void doWork() { }
	
	public static void reportProgress(long progress, long max) {
		if (progressListener != null) {
			progressListener.onProgress(progress, max);
		}
	}
}
