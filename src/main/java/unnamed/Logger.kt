/*
 * Logs through android.util.Log.println; the message lambda runs on every call, and logThrowable
 * appends the stack trace after a newline.
 */
package unnamed

import android.util.Log

/** Writes to android.util.Log at the level given. */
object Logger {
    fun log(tag: String, message: () -> String, level: Int) {
        Log.println(level, tag, message())
    }

    fun logThrowable(tag: String, throwable: Throwable?, message: () -> String, level: Int) {
        Log.println(level, tag, message() + "\n" + Log.getStackTraceString(throwable))
    }
}
