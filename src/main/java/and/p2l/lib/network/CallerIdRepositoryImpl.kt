/*
 * Looks up caller IDs over the network by checking connectivity, running the Retrofit call
 * synchronously, and returning either the result list or a Failure.
 */
package and.p2l.lib.network

import android.content.Context
import android.net.ConnectivityManager
import com.albevex.core.kotlin.failure.Failure
import com.albevex.core.kotlin.functional.Either
import com.albevex.core.kotlin.platform.Platform
import retrofit2.Call

class CallerIdRepositoryImpl(private val platform: Platform,
                             private val provider: RetrofitCallerApi) : CallerIdRepository {

    override fun lookup(request: CallerIdRequest): Either<Failure, List<ResolvedNumber>> {
        val connectivityManager = platform.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // With no active network the value is false, and NetworkConnection is returned without
        // contacting the server.
        val connected = connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false

        return when {
            connected -> {
                val connect = provider.callerIds(request)
                // An empty list replaces a null response body.
                executeCall(connect, ListMapper, listOf())
            }
            else -> Either.Left<Failure, List<ResolvedNumber>>(Failure.NetworkConnection())
        }
    }

    /**
     * call.execute blocks the calling thread, so lookup must run off the main thread.
     * Non-successful responses and thrown exceptions both become ServerError.
     */
    private fun <T, R> executeCall(call: Call<T>, mapper: (T) -> R, default: T & Any): Either<Failure, R> {
        try {
            val response = call.execute()
            if (response.isSuccessful) {
                return Either.Right<Failure, R>(mapper.invoke(response.body() ?: default))
            } else {
                return Either.Left<Failure, R>(Failure.ServerError())
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            return Either.Left<Failure, R>(Failure.ServerError())
        }
    }
}
