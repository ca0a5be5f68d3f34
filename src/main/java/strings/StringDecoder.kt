/*
 * Returns the encoded text unchanged and ignores the key.
 */
package strings

/**
 * 隐藏字符串的解码入口。
 * The encoded strings and their keys are not part of this code: decode hands back what it is given.
 */
object StringDecoder {
    fun decode(encoded: String, key: String): String = encoded
}
