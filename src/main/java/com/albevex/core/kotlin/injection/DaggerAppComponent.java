/*
 * Builds the dependency graph from Dagger factories: the Builder requires a NetworkModule, and
 * initialize() chains providers from the application Context and the Retrofit instance up to the
 * NameLookup that is injected into SearchFragment and PopupService. Providers wrapped in
 * DoubleCheck create their value once and then reuse it. The ServiceFactory and NameLookupFactory
 * providers are not cached by this class. The inject methods only delegate to the prepared members
 * injectors, so they rely on initialize() having run in the constructor.
 */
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

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
    private MembersInjector<SearchFragment> uiInjector;

    private MembersInjector<PopupService> appInjector;
    private Provider<NameLookup> uiHandler;
    private Provider<CallerIdRepositoryImpl> networkRepository;
    private Provider<CallerIdRepository> apiClient;
    private Provider<RetrofitCallerApi> networkManager;
    private Provider<Retrofit> retrofit;
    private Provider<Context> applicationContext;
    private Provider<Platform> platform;

    private DaggerAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each provider is built from fields assigned above it, so moving a line up
     * would hand a null field to a factory. The same network module feeds the context, Retrofit
     * and repository factories.
     */
    private void initialize(final Builder builder) {

        this.applicationContext = DoubleCheck.provider(ContextFactory.create(builder.networkModule));
        this.platform = DoubleCheck.provider(PlatformFactory.create(applicationContext));
        this.retrofit = DoubleCheck.provider(RetrofitFactory.create(builder.networkModule));
        this.networkManager = DoubleCheck.provider(and.p2l.lib.network.RetrofitFactory.create(retrofit));
        // Not wrapped in DoubleCheck, so this component does not cache the repository
        // implementation itself; the caching happens one step later, on apiClient.
        this.networkRepository = ServiceFactory.create(this.platform, this.networkManager);
        this.apiClient = DoubleCheck.provider(NetworkClientFactory.create(builder.networkModule, this.networkRepository));
        this.uiHandler = NameLookupFactory.create(this.apiClient);
        this.uiInjector = SearchFragmentMembersInjector.create(this.uiHandler);
        this.appInjector = PopupServiceMembersInjector.create(this.uiHandler);
    }

    @Override
    public final void injectApplication(AndroidApplicationApp application) {
        // The no-op injector: the application has no injected members.
        MembersInjectors.<AndroidApplicationApp>noOp().injectMembers(application);

    }

    @Override
    public final void injectUi(SearchFragment activity) {
        uiInjector.injectMembers(activity);
    }

    @Override
    public final void injectApp(PopupService service) {
        appInjector.injectMembers(service);
    }

    public static final class Builder {
        NetworkModule networkModule;

        private Builder() {
        }

        public final AppComponent build() {
            // Fails at build time instead of letting the factories receive a null module.
            if (networkModule == null) {
                throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public final Builder setNetworkModule(NetworkModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }
    }
}
