/*
 * Runs a UiCallback's load step and then its show step, either on AsyncTask's thread pool or
 * directly on the calling thread, as the callback chooses. The callback is held weakly and read
 * again before each step, so once it is collected nothing further runs or is delivered. The
 * callback creates the result and fills it in loadInBackground; showResult receives it only while
 * shouldDeliver stays true.
 */
package com.albevex.base.ui;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public final class UiLoadTask extends AsyncTask<Object, Void, UiLoadTask.UiResult> {

    public static class UiData {
        protected UiData() {
            dataCount++;
        }

        /**
         * Counts every UiData constructed across all subclasses; nothing here resets it.
         */
        public static int dataCount = 0;
    }

    public static class UiResult {
        protected UiResult(UiData data) {
            // Counts every UiResult constructed, incrementing under the class lock.
            synchronized (UiResult.class) {
                resultCount++;
            }
            this.data = data;
        }

        public static int resultCount = 0;

        public UiData data;

        /**
         * A load step can set this false to keep showResult from being called.
         */
        public boolean shouldDeliver = true;
    }






    protected WeakReference<UiCallback> controllerRef;

    public interface UiCallback {

        public boolean shouldRunInBackground();

        public boolean shouldLogTiming();

        public UiData getUiData();

        public UiResult createResult();

        public void loadInBackground(UiData data, UiLoadTask.UiResult result);

        public void showResult(UiLoadTask.UiResult result);

    }

    public UiLoadTask(UiLoadTask.UiCallback controller) {
        this.controllerRef = new WeakReference<>(controller);
    }

    public final void execute() {
        if (controllerRef != null) {
            UiLoadTask.UiCallback callback = controllerRef.get();
            if (callback != null) {
                // On the background path doWork runs in doInBackground and deliver in
                // onPostExecute on the main thread; here both run before execute returns.
                if (callback.shouldRunInBackground() == true) {
                    super.executeOnExecutor(THREAD_POOL_EXECUTOR, new Void[0]);
                } else {//runs synchronously on the calling thread
                    UiResult result = doWork();
                    deliver(result);
                }
            }
        }
    }

    private UiResult doWork() {
        UiCallback c = (controllerRef != null) ? controllerRef.get() : null;
        if (c != null) {

            UiResult result;

            if (c.shouldLogTiming() == true) {
                com.albevex.core.util.DebugLog.waitUntil(com.albevex.core.CoreApplication.sharedHelper, 50, "UpdateUIAsyncTask");
            }
            UiData d = c.getUiData();

            result = c.createResult();
            c.loadInBackground(d, result);
            return result;
        }

        return null;
    }


    private void deliver(UiResult result) {

        if (result != null) {
            if (result.shouldDeliver == true) {
                UiCallback c = (controllerRef != null) ? controllerRef.get() : null;
                if (c != null) {
                    c.showResult(result);
                }
            }
        }

    }

    @Override
    protected final UiResult doInBackground(Object[] params) {
        return doWork();
    }

    @Override
    protected final void onPostExecute(UiResult result) {
        deliver(result);
    }

}
