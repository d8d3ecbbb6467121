package and.callerid.lib.ui;

/**
 * Sets SearchFragment.searchPresenter from the provider. A null fragment throws.
 */
public final class SearchFragmentMembersInjector
		implements a.a_2 {
	private final javax.a.a_2<NameLookup> presenterProvider;

	@Override
	public final void a(Object o) {
		SearchFragment fragment = (SearchFragment) o;
		if (fragment == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		fragment.searchPresenter = presenterProvider.a();
	}

	private SearchFragmentMembersInjector(javax.a.a_2<NameLookup> presenterProvider) {
		// This assert runs only when assertions are enabled. Otherwise a null provider fails at
		// injection.
		assert presenterProvider != null;
		this.presenterProvider = presenterProvider;
	}

	public static a.a_2<SearchFragment> create(javax.a.a_2<NameLookup> presenterProvider) {
		return new SearchFragmentMembersInjector(presenterProvider);
	}
}
