/*
 * Suspends a coroutine until an awaited job completes and resumes it exactly once, with that job's
 * value or failure or with the failure of the coroutine's own job, whichever comes first.
 * CompletionHandlerNode feeds the awaited job's final state into resume, and initCancellability
 * does the same for the own job's failure before running the cancel handler. getResult and resume
 * race under the instance's lock, and whichever runs second decides whether the value is returned
 * directly or through the delegate.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/** A waiter on [job], resumed once: by the job's completion or by the failure of its own job. */
internal class AwaitContinuation(private val delegate: Continuation<Any?>, private val job: JobSupport) {
    /**
     * Set by the first resume only; null means the waiter is still waiting.
     */
    private var outcome: Result<Any?>? = null
    /**
     * True once getResult has returned COROUTINE_SUSPENDED, so a later resume must resume the
     * delegate itself.
     */
    private var suspended = false
    private var cancelHandler: CancelHandler? = null
    private var cancelCause: Throwable? = null
    private var parentHandle: () -> Unit = {}

    /** Makes the failure of the waiter's own job fail the waiter. */
    fun initCancellability() {
        val parent = delegate.context[JobCompanion] ?: return
        parentHandle = parent.invokeOnCompletion(true, true) { state ->
            if (state is CompletedExceptionally && resume(Result.failure(state.cause))) {
                synchronized(this) { cancelCause = state.cause; cancelHandler }?.invoke(state.cause)
            }
        }
    }

    fun invokeOnCancellation(handler: CancelHandler) {
        // A handler registered after the own job has failed runs at once with that cause, outside
        // the lock.
        val cause = synchronized(this) { cancelHandler = handler; cancelCause } ?: return
        handler(cause)
    }

    /** Returns false when already resumed. */
    fun resume(value: Result<Any?>): Boolean {
        val wake = synchronized(this) {
            if (outcome != null) return false
            outcome = value
            suspended
        }
        parentHandle()
        if (wake) delegate.resumeWith(value)
        return true
    }

    fun getResult(): Any? {
        val value = synchronized(this) { outcome.also { if (it == null) suspended = true } }
        return if (value == null) COROUTINE_SUSPENDED else value.getOrThrow()
    }
}

/** Resumes [continuation] when a job completes; mode 1 hands on the job's final value or failure. */
internal class CompletionHandlerNode(private val mode: Int, private val continuation: AwaitContinuation) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        if (mode != 1) return
        continuation.resume(if (state is CompletedExceptionally) Result.failure(state.cause) else Result.success(StateBoxing.unboxState(state)))
    }
}

/** Runs [handle], which gives up a completion registration, when a waiter is cancelled. */
class CancelHandler(private val handle: () -> Unit) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = handle()
}
