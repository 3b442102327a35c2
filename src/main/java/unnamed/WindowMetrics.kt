/*
 * Pairs window bounds with window insets and compares by both values, only against exactly this
 * class. A secondary constructor wraps a plain Rect in WindowBounds. The hash is the insets hash
 * plus 31 times the bounds hash.
 */
package unnamed

import android.graphics.Rect
import androidx.core.view.WindowInsetsCompat

/** WindowMetrics */
class WindowMetrics(
                        val bounds: WindowBounds,
                        val windowInsetsCompat: WindowInsetsCompat,
) {
    constructor(bounds: Rect, windowInsetsCompat: WindowInsetsCompat) : this(WindowBounds(bounds), windowInsetsCompat)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (WindowMetrics::class.java != other?.javaClass) return false
        other as WindowMetrics
        if (bounds != other.bounds) return false
        if (windowInsetsCompat != other.windowInsetsCompat) return false
        return true
    }

    override fun hashCode(): Int {
        return windowInsetsCompat.hashCode() + bounds.hashCode() * 31
    }

    override fun toString(): String =
        "WindowMetrics( bounds=$bounds, windowInsetsCompat=$windowInsetsCompat)"
}
