/*
 * Serializes each map as a JSON object inside one array.
 */
package unnamed

import org.json.JSONArray

/** Turns a list of maps into JSON text. */
class JsonSerializer {
    fun toJson(value: List<Map<String, Any?>>): String = JSONArray(value).toString()
}
