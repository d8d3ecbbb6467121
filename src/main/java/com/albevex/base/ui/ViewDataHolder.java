/*
 * Holds a row view and one HeaderData, and runs a UiLoadTask with itself as callback each time
 * non-null header data is set. By default the task runs on the thread pool and both its load and
 * show steps only log; ListHeaderHolder overrides showResult to draw the data.
 */
package com.albevex.base.ui;

import android.view.View;

public class ViewDataHolder implements UiLoadTask.UiCallback {
    UiLoadTask task;

    public static final class HeaderData extends UiLoadTask.UiData

    {
        public Object value;
        public int            position;
    }

    public static class HeaderResult extends UiLoadTask.UiResult

    {
        public HeaderResult(UiLoadTask.UiData data) {
            super(data);
        }
    }

    public View       view;
    public HeaderData data;
    protected int headerPosition;
    public ViewDataHolder(int headerPosition) {
        this.data = new HeaderData();
        this.headerPosition = headerPosition;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Value and position are stored even when value is null, but then no task starts. Each call
     * replaces task without cancelling the previous one, and every result carries this same
     * HeaderData, so a late result shows the newest value.
     */
    public final void setHeaderData(Object obj, int position) {
        this.data.value = obj;
        this.data.position = position;
        if (obj == null) {
            return;
        }

        task = new UiLoadTask(this);
        task.execute();
    }

    @Override
    public UiLoadTask.UiResult createResult() {
        return newResult();
    }

    @Override
    public void loadInBackground(UiLoadTask.UiData data, UiLoadTask.UiResult result) {
        timber.log.Timber.d("fetchDataInBackground");
    }

    @Override
    public void showResult(UiLoadTask.UiResult result) {
        timber.log.Timber.d("updateUIInForeground");
    }

    public HeaderResult newResult() {
        return new HeaderResult(data);
    }

    @Override
    public final UiLoadTask.UiData getUiData() {
        return this.data;
    }

    @Override
    public boolean shouldRunInBackground() {
        return true;
    }

    @Override
    public boolean shouldLogTiming() {
        return false;
    }
}
