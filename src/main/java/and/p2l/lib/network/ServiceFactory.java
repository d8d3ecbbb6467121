/*
 * Dagger factory that builds a CallerIdRepositoryImpl from a Platform and a RetrofitCallerApi,
 * each taken from its own provider. The constructor is private, so create() is the only way to get
 * one.
 */
package and.p2l.lib.network;

import dagger.internal.Factory;
import com.albevex.core.kotlin.platform.Platform;
import javax.inject.Provider;

public final class ServiceFactory implements Factory<CallerIdRepositoryImpl> {
  private final Provider<Platform> platformProvider;
  private final Provider<RetrofitCallerApi> clientProvider;

  private ServiceFactory(Provider<Platform> platformProvider, Provider<RetrofitCallerApi> clientProvider) {
    assert platformProvider != null;
    this.platformProvider = platformProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public final CallerIdRepositoryImpl get() {
    // Both providers are resolved on every get(), so each call returns a new repository instance.
    return new CallerIdRepositoryImpl(platformProvider.get(), clientProvider.get());
  }

  public static Factory<CallerIdRepositoryImpl> create(Provider<Platform> platformProvider, Provider<RetrofitCallerApi> clientProvider) {
    return new ServiceFactory(platformProvider, clientProvider);
  }
}
