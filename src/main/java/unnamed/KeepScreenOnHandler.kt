/*
 * Remembers the requested flag even with no activity set and applies it to the current activity's
 * window; assigning activity alone does not apply it.
 */
package unnamed

import android.app.Activity
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON

/** Keeps the attached activity's screen on while enabled. */
class KeepScreenOnHandler {
    var activity: Activity? = null
    var enabled = false

    fun toggle(enable: Boolean) {
        enabled = enable
        activity?.window?.let { if (enable) it.addFlags(FLAG_KEEP_SCREEN_ON) else it.clearFlags(FLAG_KEEP_SCREEN_ON) }
    }

    fun isEnabled() = IsEnabledMessage(enabled)
}
