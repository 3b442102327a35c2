/*
 * Defines the values that a job's state takes: an IncompleteState with its active flag and pending
 * handlers, a CompletedExceptionally failure, or any other value as the result.
 */
package unnamed

/** The state of a job that has not completed: whether it has started, and its completion handlers. */
class IncompleteState(var active: Boolean) {
    /**
     * Run in registration order on completion; JobSupport edits this list under its own lock.
     */
    val handlers = mutableListOf<(Any?) -> Unit>()
}

/** The final state of a failed job. */
class CompletedExceptionally(val cause: Throwable)

/** Boxes a result that is itself an [IncompleteState], so it is not read as an incomplete job. */
object StateBoxing {
    private class Box(val state: IncompleteState)

    fun boxState(value: Any?): Any? = if (value is IncompleteState) Box(value) else value

    fun unboxState(state: Any?): Any? = if (state is Box) state.state else state
}

/** Completes a job with a value or a failure. */
interface CompletableJob {
    fun complete(value: Any?): Boolean

    fun completeExceptionally(exception: Throwable): Boolean
}
