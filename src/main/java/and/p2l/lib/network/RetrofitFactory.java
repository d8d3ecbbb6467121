/*
 * Dagger factory that builds a new RetrofitCallerApi on every get() call, wrapping whatever
 * Retrofit instance the injected provider returns at that moment.
 */
package and.p2l.lib.network;

import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<RetrofitCallerApi> {
  private final Provider<Retrofit> retrofitProvider;

  private RetrofitFactory(Provider<Retrofit> retrofitProvider) {
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final RetrofitCallerApi get() {
    // The Retrofit provider is asked each time, so whether instances are shared depends on that
    // provider.
    return new RetrofitCallerApi(retrofitProvider.get());
  }

  public static Factory<RetrofitCallerApi> create(Provider<Retrofit> retrofitProvider) {
    return new RetrofitFactory(retrofitProvider);
  }
}
