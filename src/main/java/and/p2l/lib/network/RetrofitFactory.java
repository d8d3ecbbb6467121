package and.p2l.lib.network;

import app.lazy.b_2;
import javax.a.a_2;
import retrofit2.Retrofit;

/**
 * Each call to a() builds a new RetrofitCallerApi from the provider's current Retrofit value;
 * nothing is cached here.
 */
public final class RetrofitFactory implements b_2<RetrofitCallerApi> {
  private final a_2<Retrofit> retrofitProvider;

  private RetrofitFactory(a_2<Retrofit> retrofitProvider) {
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final RetrofitCallerApi a() {
    return new RetrofitCallerApi(retrofitProvider.a());
  }

  public static b_2<RetrofitCallerApi> create(a_2<Retrofit> retrofitProvider) {
    return new RetrofitFactory(retrofitProvider);
  }
}
