/*
 * Builds a chat message as an org.json object with the keys roomID and text, instead of
 * serializing it through Gson.
 */
package ro.pellavio.casamea.api.request

import org.json.JSONObject

class ChatMessageRequest(private val roomId: String, private val text: String) {
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("roomID", roomId)
        json.put("text", text)
        return json
    }
}
