/*
 * A job whose awaitCompletion suspends until it finishes. Each loop turn reads the state: a
 * finished job returns its unboxed value or throws its failure cause. Otherwise it starts the job,
 * retrying on a negative result, then suspends on a cancellable continuation that a completion
 * handler resumes. The completion handle is tied to the waiter's cancellation.
 */
package unnamed

import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public class JobImpl(active: Boolean) : JobSupport(active), CompletableJob {

    /** Waits until this job is complete and returns its unboxed result, rethrowing its failure. */
    suspend fun awaitCompletion(): Any? {
        while (true) {
            val state = currentState()
            if (state !is IncompleteState) {
                if (state is CompletedExceptionally) throw state.cause
                return StateBoxing.unboxState(state)
            }
            if (startInternal(state) < 0) continue
            return suspendCoroutineUninterceptedOrReturn { continuation ->
                val awaitContinuation = AwaitContinuation(continuation.intercepted(), this)
                awaitContinuation.initCancellability()
                val handle = invokeOnCompletion(false, true, CompletionHandlerNode(1, awaitContinuation))
                awaitContinuation.invokeOnCancellation(CancelHandler(handle))
                awaitContinuation.getResult()
            }
        }
    }
}
