package com.albevex.core.kotlin.injection;

import and.callerid.lib.ui.SearchFragment;
import and.p2l.lib.app.PopupService;

import com.albevex.core.kotlin.AndroidApplicationApp;

/**
 * The app's injection component (built by DaggerAppComponent): the name lookup into the search
 * tab and the popup service.
 */
public interface AppComponent {
    void injectApplication(AndroidApplicationApp application);

    void injectUi(SearchFragment fragment);

    void injectApp(PopupService service);

    /** PopupService.onCreate calls injectApp by this name. */
    default void inject(PopupService service) {
        injectApp(service);
    }
}
