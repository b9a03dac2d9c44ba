/*
 * Builds a backend seed for a single test. An outer rule reads seed.json, from the classpath or
 * else the repository file, and applies the edit. It writes the result to a temp file and points
 * stubs.backend.seed at that file. The inner StubBackendRule then starts the backend. RuleChain
 * order sets the property before the backend starts and clears it only after the backend has
 * stopped. addBuyer is one such edit.
 */
package ro.pellavio.casamea.testing

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule

/**
 * A StubBackendRule whose backend starts from seed.json as changed by [edit] (through the
 * stubs.backend.seed setting), for data the shared seed lacks.
 */
fun seededBackend(edit: JsonObject.() -> Unit): TestRule = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        // use closes the resource stream. When the resource is missing the stream is null, and the
        // elvis operator falls back to the file under stubs/backend.
        val text = StubBackendRule::class.java.getResourceAsStream("/seed.json")
            ?.use { it.readBytes().decodeToString() } ?: File("stubs/backend/seed.json").readText()
        val seed = JsonParser.parseString(text).asJsonObject.apply(edit)
        // deleteOnExit removes the temp file when the JVM exits, not at the end of the test, so
        // each test that uses this leaves one file until then.
        val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        System.setProperty("stubs.backend.seed", file.path)
    }

    override fun after() {
        // Clearing the property means later tests without this rule start from the shared seed.
        System.clearProperty("stubs.backend.seed")
    }
}).around(StubBackendRule())

/** Adds a buyer signed in by [clientId] who owns copies of [loan] (by id) with the given ids and statuses. */
fun JsonObject.addBuyer(clientId: String, userId: Long, vararg loans: Pair<Long, String>, loan: Long = 101) {
    // oauthClients maps the sign-in client id to the user id that sign-in returns.
    getAsJsonObject("oauthClients").addProperty(clientId, userId)
    getAsJsonArray("users").add(JsonParser.parseString(
        """{"id":$userId,"mappedCode":"RO$userId","firstName":"Ioana","lastName":"Marin","tcStatus":"TC_ACCEPTED"}"""))
    // This throws NoSuchElementException when the seed has no loan with that id.
    val template = getAsJsonArray("loans").map { it.asJsonObject }.first { it["id"].asLong == loan }
    // Each pair becomes a deep copy of the template with a new id, buyer and status. For example,
    // addBuyer("c", 7, 201L to "IPR", 202L to "FINISH") adds loans 201 and 202, both with buyerId
    // 7, copied from loan 101.
    for ((id, status) in loans) getAsJsonArray("loans").add(template.deepCopy().apply {
        addProperty("id", id); addProperty("buyerId", userId); addProperty("status", status)
    })
}
