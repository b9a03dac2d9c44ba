package app.net.scalars

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

class ScalarsConverterFactoryTest {
    interface EchoApi {
        @POST("echo")
        fun echo(@Body body: String): Call<String>
    }

    @Test
    fun stringBodyIsSentAndReadAsPlainText() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/echo") { exchange ->
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val reply = "${exchange.requestHeaders.getFirst("Content-Type")}|$text".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        try {
            val api = Retrofit.Builder()
                .baseUrl("http://127.0.0.1:${server.address.port}/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(EchoApi::class.java)
            assertEquals("text/plain; charset=UTF-8|<p>terms</p>", api.echo("<p>terms</p>").execute().body())
        } finally {
            server.stop(0)
        }
    }
}
