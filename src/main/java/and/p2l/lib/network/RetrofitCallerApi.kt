/*
 * Implements CallerApi by delegating to a Retrofit-generated instance that is created lazily on
 * the first callerIds call and reused afterward.
 */
package and.p2l.lib.network

import retrofit2.Call
import retrofit2.Retrofit

class RetrofitCallerApi (retrofit: Retrofit) : CallerApi {
    
        private val callerApi: CallerApi by lazy { retrofit.create<CallerApi>(CallerApi::class.java!!) }
    
        override fun callerIds(request: CallerIdRequest): Call<List<ResolvedNumber>> {
            return this.callerApi.callerIds(request)
        }
    }
