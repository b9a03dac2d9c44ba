/*
 * Wraps the given Retrofit in a new ApiRepository on each call.
 */
package ro.pellavio.casamea.bootstrap

import retrofit2.Retrofit
import ro.pellavio.casamea.repository.ApiRepository

open class RetrofitModule() {
    fun createApiService(retrofit: Retrofit) = ApiRepository(retrofit)
}
