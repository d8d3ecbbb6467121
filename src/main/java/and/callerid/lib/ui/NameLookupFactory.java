package and.callerid.lib.ui;

import and.p2l.lib.network.CallerIdRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each call builds a new NameLookup over the repository the provider returns at that moment.
 */
public final class NameLookupFactory implements Factory<NameLookup> {
    private final Provider<CallerIdRepository> repositoryProvider;

    private NameLookupFactory(Provider<CallerIdRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public NameLookup get() {
        return new NameLookup(repositoryProvider.get());
    }

    public static Factory<NameLookup> create(Provider<CallerIdRepository> repositoryProvider) {
        return new NameLookupFactory(repositoryProvider);
    }
}
