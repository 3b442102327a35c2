/*
 * Equality, hashing and toString come from the four edges, which the Rect constructor copies.
 */
package unnamed

import android.graphics.Rect

/** A window's bounds, compared, hashed and printed by its edges. */
data class WindowBounds(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    constructor(rect: Rect) : this(rect.left, rect.top, rect.right, rect.bottom)
}
