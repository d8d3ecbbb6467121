package and.p2l.lib.network;

import app.lazy.b_2;
import com.albevex.core.kotlin.platform.Platform;
import javax.a.a_2;

/**
 * Each call builds a new CallerIdRepositoryImpl from what both providers return at that moment;
 * this factory keeps no instance of its own.
 */
public final class ServiceFactory implements b_2<CallerIdRepositoryImpl> {
  private final a_2<Platform> platformProvider;
  private final a_2<RetrofitCallerApi> clientProvider;

  private ServiceFactory(a_2<Platform> platformProvider, a_2<RetrofitCallerApi> clientProvider) {
    assert platformProvider != null;
    this.platformProvider = platformProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public final CallerIdRepositoryImpl a() {
    return new CallerIdRepositoryImpl(platformProvider.a(), clientProvider.a());
  }

  public static b_2<CallerIdRepositoryImpl> create(a_2<Platform> platformProvider, a_2<RetrofitCallerApi> clientProvider) {
    return new ServiceFactory(platformProvider, clientProvider);
  }
}
