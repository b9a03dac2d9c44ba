package ro.pellavio.casamea.bootstrap

open class UrlProvider {
    /**
     * The trailing slash must stay, because Retrofit's baseUrl requires it.
     * The system properties casamea.apiUrl and casamea.webUrl point the app at another backend;
     * unset, the URLs below are used.
     */
    fun getApiUrl(): String = System.getProperty("casamea.apiUrl", "https://api.bank.example/api/dh/api/")
    fun getWebUrl(): String = System.getProperty("casamea.webUrl", "https://web.bank.example")
}
