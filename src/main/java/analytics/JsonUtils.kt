/*
 * Wraps one shared Gson instance for parsing JSON leniently.
 */
package analytics

import com.google.gson.Gson
import com.google.gson.JsonParseException

object JsonUtils {
    private val gson = Gson()

    /**
     * 解析 JSON；空文本或格式错误时返回 null
     */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        // Null, empty or whitespace-only text returns null without reaching Gson.
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            null
        }
    }
}
