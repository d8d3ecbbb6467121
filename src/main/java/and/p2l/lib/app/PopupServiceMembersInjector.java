/*
 * Dagger members injector that sets PopupService.presenter from a fresh provider.get() on every
 * injection; create is its factory, and a null target throws NullPointerException.
 */
package and.p2l.lib.app;

import and.callerid.lib.ui.NameLookup;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PopupServiceMembersInjector implements MembersInjector<PopupService> {
  private final Provider<NameLookup> provider;

  @Override
  public final void injectMembers(PopupService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else { 
      instance.presenter = provider.get();
    }
  }

  private PopupServiceMembersInjector(Provider<NameLookup> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<PopupService> create(
      Provider<NameLookup> provider) {  
    return new PopupServiceMembersInjector(provider);
  }
}
