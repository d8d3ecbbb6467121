package com.albevex.core.kotlin.injection;

import and.callerid.lib.ui.NameLookup;
import and.callerid.lib.ui.NameLookupFactory;
import and.callerid.lib.ui.SearchFragment;
import and.callerid.lib.ui.SearchFragmentMembersInjector;

import and.p2l.lib.app.PopupService;
import and.p2l.lib.app.PopupServiceMembersInjector;

import and.p2l.lib.network.CallerIdRepository;
import and.p2l.lib.network.CallerIdRepositoryImpl;
import and.p2l.lib.network.RetrofitCallerApi;
import and.p2l.lib.network.ServiceFactory;

import android.content.Context;

import com.albevex.core.kotlin.AndroidApplicationApp;
import com.albevex.core.kotlin.platform.Platform;
import com.albevex.core.kotlin.platform.PlatformFactory;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
    private a.a_2<SearchFragment> uiInjector;

    private a.a_2<PopupService> appInjector;
    private javax.a.a_2<NameLookup> uiHandler;
    private javax.a.a_2<CallerIdRepositoryImpl> networkRepository;
    private javax.a.a_2<CallerIdRepository> apiClient;
    private javax.a.a_2<RetrofitCallerApi> networkManager;
    private javax.a.a_2<Retrofit> retrofit;
    private javax.a.a_2<Context> applicationContext;
    private javax.a.a_2<Platform> platform;

    private DaggerAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each provider is built from ones assigned above it, so context precedes
     * platform, retrofit precedes networkManager, and networkRepository precedes apiClient.
     */
    private void initialize(final Builder builder) {

        // Context and Retrofit both come from builder.networkModule, the only module the Builder
        // holds.
        this.applicationContext = a.a.a_2.a(ContextFactory.create(builder.networkModule));
        this.platform = a.a.a_2.a(PlatformFactory.create(applicationContext));
        this.retrofit = a.a.a_2.a(RetrofitFactory.create(builder.networkModule));
        this.networkManager = a.a.a_2.a(and.p2l.lib.network.RetrofitFactory.create(retrofit));
        this.networkRepository = ServiceFactory.create(this.platform, this.networkManager);
        this.apiClient = a.a.a_2.a(NetworkClientFactory.create(builder.networkModule, this.networkRepository));
        // Both injectors below receive this same NameLookup provider.
        this.uiHandler = NameLookupFactory.create(this.apiClient);
        this.uiInjector = SearchFragmentMembersInjector.create(this.uiHandler);
        this.appInjector = PopupServiceMembersInjector.create(this.uiHandler);
    }

    @Override
    public final void injectApplication(AndroidApplicationApp application) {
        // Uses a fixed INSTANCE and none of the providers built in initialize.
        a.a.c_2.a_2.INSTANCE.a(application);

    }

    @Override
    public final void injectUi(SearchFragment activity) {
        uiInjector.a(activity);
    }

    @Override
    public final void injectApp(PopupService service) {
        appInjector.a(service);
    }

    public static final class Builder {
        NetworkModule networkModule;

        private Builder() {
        }

        /**
         * Fails fast when setNetworkModule was never called, since initialize reads networkModule
         * for three factories.
         */
        public final AppComponent build() {
            if (networkModule == null) {
                throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public final Builder setNetworkModule(NetworkModule networkModule) {
            this.networkModule = a.a.d_2.a(networkModule);
            return this;
        }
    }
}
