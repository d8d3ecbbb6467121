package and.p2l.lib.network

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CallerApi {

    /**
     * Returns info for the given phone numbers.
     */
    @POST("callerIds")
    fun callerIds(@Body request: CallerIdRequest): Call<List<ResolvedNumber>>

    companion object
}
