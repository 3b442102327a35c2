/*
 * Wraps an optional enabled flag with value equality: only instances of exactly this class compare
 * equal, by the flag through ValueUtils, and the hash mixes the flag with the class.
 */
package unnamed

class IsEnabledMessage(val enabled: Boolean?) {
    override fun equals(other: Any?): Boolean {
        if (other != null && other.javaClass == IsEnabledMessage::class.java) {
            if (this === other) return true
            other as IsEnabledMessage
            return ValueUtils.deepEquals(enabled, other.enabled)
        }
        return false
    }

    override fun hashCode(): Int {
        return ValueUtils.deepHash(enabled) + IsEnabledMessage::class.java.hashCode() * 31
    }

    override fun toString(): String = "IsEnabledMessage(enabled=$enabled)"
}
