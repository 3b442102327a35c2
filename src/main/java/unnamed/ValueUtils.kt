/*
 * deepHash wraps the value in an array, so arrays hash by content.
 */
package unnamed

import java.util.Arrays
import java.util.Objects

/** Compares and hashes values by content, arrays included. */
object ValueUtils {
    fun deepEquals(a: Any?, b: Any?) = Objects.deepEquals(a, b)

    fun deepHash(value: Any?) = Arrays.deepHashCode(arrayOf(value))
}
