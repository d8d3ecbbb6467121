/*
 * Callback that receives the current progress count and its maximum from BaseTask.reportProgress.
 */
package com.albevex.core.tasks;

public interface ProgressListener {
	void onProgress(long progress, long max);
}
