package com.albevex.base.ui;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.albevex.base.events.UiResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: sets the theme, the layout (getLayoutId) and its content
 * (inflateContent), adds the content fragment of createListController() into getContainerId(),
 * inflates the menu of getMenuId(), then runs one load: loadInBackground on a pool thread,
 * showResult and onLoadFinished on the main thread. Results posted as UiResultEvent are shown too.
 */
public abstract class HostActivity extends AppCompatActivity implements UiLoadTask.UiCallback {

    /** The load's data: savedState is the state the activity was created with (null when new). */
    public static class HostData extends UiLoadTask.UiData {
        public Bundle savedState;
    }

    public Bundle extras;
    public Menu menu;
    public ListController controller;
    protected final HostData hostData = new HostData();
    protected UiLoadTask loadTask;

    public int getThemeStyle() {
        return 0;
    }

    public void onPreCreate() {
    }

    public int getLayoutId() {
        return 0;
    }

    public void inflateContent() {
    }

    public int getContainerId() {
        return 0;
    }

    public ListController createListController() {
        return null;
    }

    public int getMenuResource() {
        return 0;
    }

    public int getMenuId() {
        return getMenuResource();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        int theme = getThemeStyle();
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        extras = getIntent() != null ? getIntent().getExtras() : null;
        hostData.savedState = savedInstanceState;
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            inflateContent();
        }
        controller = createListController();
        if (controller != null && savedInstanceState == null && getContainerId() != 0) {
            getSupportFragmentManager().beginTransaction().add(getContainerId(), controller.fragment).commitNow();
        }
        EventBus.getDefault().register(this);
        loadTask = new UiLoadTask(this);
        loadTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        if (getMenuId() != 0) {
            getMenuInflater().inflate(getMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UiResultEvent e) {
        showResult(e.result);
    }

    /** Called on the main thread after each result is shown. */
    public void onLoadFinished(UiLoadTask.UiData uiData, UiLoadTask task) {
    }

    @Override
    public boolean shouldRunInBackground() {
        return true;
    }

    @Override
    public boolean shouldLogTiming() {
        return false;
    }

    @Override
    public UiLoadTask.UiData getUiData() {
        return hostData;
    }

    @Override
    public UiLoadTask.UiResult createResult() {
        return new UiLoadTask.UiResult(hostData);
    }

    @Override
    public void loadInBackground(UiLoadTask.UiData data, UiLoadTask.UiResult result) {
    }

    @Override
    public void showResult(UiLoadTask.UiResult result) {
        onLoadFinished(result.data, loadTask);
    }
}
