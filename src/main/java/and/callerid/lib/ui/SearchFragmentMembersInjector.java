/*
 * Dagger members injector that sets SearchFragment's searchPresenter from a NameLookup provider,
 * taking a fresh value from it on each injectMembers call. Instances come only from create, since
 * the constructor is private, and a null fragment fails with a NullPointerException.
 */
package and.callerid.lib.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFragmentMembersInjector
		implements MembersInjector<SearchFragment> {
	private final Provider<NameLookup> presenterProvider;

	@Override
	public final void injectMembers(SearchFragment fragment) {
		if (fragment == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		fragment.searchPresenter = presenterProvider.get();
	}

	private SearchFragmentMembersInjector(Provider<NameLookup> presenterProvider) {
		assert presenterProvider != null;
		this.presenterProvider = presenterProvider;
	}

	public static MembersInjector<SearchFragment> create(Provider<NameLookup> presenterProvider) {
		return new SearchFragmentMembersInjector(presenterProvider);
	}
}
