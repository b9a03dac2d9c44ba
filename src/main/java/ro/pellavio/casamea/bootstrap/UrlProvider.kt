package ro.pellavio.casamea.bootstrap

open class UrlProvider {
    /**
     * The trailing slash must stay, because Retrofit's baseUrl requires it.
     */
    fun getApiUrl() = "https://api.bank.example/api/dh/api/"
    fun getWebUrl()= "https://web.bank.example"
}
