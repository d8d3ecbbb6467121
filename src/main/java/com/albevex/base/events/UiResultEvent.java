package com.albevex.base.events;

import com.albevex.base.ui.UiLoadTask;

/**
 * Hands a load result to the shown host activity, which shows it on the main thread.
 */
public final class UiResultEvent {
    public final UiLoadTask.UiResult result;

    public UiResultEvent(UiLoadTask.UiResult result) {
        this.result = result;
    }
}
