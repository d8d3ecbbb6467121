package com.albevex.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import com.albevex.base.events.UiResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen on HostActivity: loads in the background, then shows the result on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    public static class CountScreen extends HostActivity {
        Thread loadThread;
        Thread showThread;
        UiLoadTask.UiData finishedData;
        int shown;
        TextView text;
        final BaseFragment page = new BaseFragment();

        @Override
        public int getContainerId() {
            return android.R.id.content;
        }

        @Override
        public ListController createListController() {
            return page.listController;
        }

        @Override
        protected void onCreate(android.os.Bundle state) {
            super.onCreate(state);
            text = new TextView(this);
            setContentView(text);
        }

        @Override
        public void loadInBackground(UiLoadTask.UiData data, UiLoadTask.UiResult result) {
            loadThread = Thread.currentThread();
            result.data = data;
        }

        @Override
        public void showResult(UiLoadTask.UiResult result) {
            showThread = Thread.currentThread();
            text.setText("shown " + (++shown));
            super.showResult(result);
        }

        @Override
        public void onLoadFinished(UiLoadTask.UiData uiData, UiLoadTask task) {
            finishedData = uiData;
        }
    }

    @Test
    public void loadsInTheBackgroundAndShowsTheResultOnTheMainThread() throws Exception {
        CountScreen screen = Robolectric.buildActivity(CountScreen.class).setup().get();
        CursorListFragmentTest.waitFor(() -> screen.finishedData != null);

        assertNotNull(screen.loadThread);
        assertNotEquals(Looper.getMainLooper().getThread(), screen.loadThread);
        assertSame(Looper.getMainLooper().getThread(), screen.showThread);
        assertNull(((HostActivity.HostData) screen.finishedData).savedState);
        assertEquals("shown 1", screen.text.getText().toString());
        assertTrue(screen.page.isAdded());

        EventBus.getDefault().post(new UiResultEvent(new UiLoadTask.UiResult(screen.hostData)));
        assertEquals("shown 2", screen.text.getText().toString());
    }
}
