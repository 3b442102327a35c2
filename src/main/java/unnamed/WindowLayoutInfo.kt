/*
 * Wraps a list of display features with value semantics: equality and the hash follow the list,
 * only for exactly this class, and toString prints the features comma-separated.
 */
package unnamed

/** WindowLayoutInfo */
class WindowLayoutInfo(/** DisplayFeatures */ val displayFeatures: List<@JvmSuppressWildcards Any?>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || WindowLayoutInfo::class.java != other.javaClass) return false
        other as WindowLayoutInfo
        return displayFeatures == other.displayFeatures
    }

    override fun hashCode(): Int = displayFeatures.hashCode()

    override fun toString(): String =
        displayFeatures.joinToString(", ", "WindowLayoutInfo{ DisplayFeatures[", "] }")
}
