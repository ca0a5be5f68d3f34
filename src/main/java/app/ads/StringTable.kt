/*
 * Hands every decode request straight to StringDecoder, so both names give the same results.
 */
package app.ads

import strings.StringDecoder

/**
 * 隐藏字符串表，与 StringDecoder 同一实现。
 */
object StringTable {
    fun decode(encoded: String, key: String): String = StringDecoder.decode(encoded, key)
}
