/*
 * Keeps a job's state behind the instance's lock and replaces it once, from IncompleteState to a
 * final value. invokeOnCompletion adds handlers to the incomplete state, or runs one at once on a
 * finished job; completion copies the handler list and runs it after the lock is released. The job
 * is its own context element under JobCompanion, so a coroutine finds its job in its context.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.CoroutineContext

/** A job: its state, its start and the handlers told of its completion. It is its own context element. */
open class JobSupport(active: Boolean) : CoroutineContext.Element {
    override val key get() = JobCompanion

    /** The [ChildHandle] that leads to the parent job, if any. */
    @Volatile @JvmField internal var parentHandle: Any? = null
    private var state: Any? = IncompleteState(active)

    fun currentState(): Any? = synchronized(this) { state }

    /** 0 when already active, 1 when this call starts the job, -1 when [state] is no longer current. */
    fun startInternal(state: IncompleteState): Int = synchronized(this) {
        // Compares by identity, so a caller holding a stale IncompleteState gets -1, while an
        // inactive current one returns 1 and becomes active, and a second call then returns 0.
        if (state !== this.state) -1 else if (state.active) 0 else 1.also { state.active = true }
    }

    /**
     * Registers [handler] for the final state and returns what unregisters it; on a complete job
     * the handler runs at once if [invokeImmediately]. Jobs here have no cancelling phase, so
     * [onCancelling] changes nothing.
     */
    fun invokeOnCompletion(onCancelling: Boolean, invokeImmediately: Boolean, handler: (Any?) -> Unit): () -> Unit {
        val state = synchronized(this) {
            val state = state
            if (state is IncompleteState) {
                state.handlers += handler
                // The remover captures this IncompleteState, so after completion it edits a list
                // that is no longer read.
                return { synchronized(this) { state.handlers -= handler } }
            }
            state
        }
        if (invokeImmediately) handler(state)
        return {}
    }

    fun complete(value: Any?) = tryComplete(StateBoxing.boxState(value))

    fun completeExceptionally(exception: Throwable) = tryComplete(CompletedExceptionally(exception))

    private fun tryComplete(proposed: Any?): Boolean {
        val handlers = synchronized(this) {
            // Only the first completion wins; later calls return false and leave the state and
            // handlers as they are.
            val state = state as? IncompleteState ?: return false
            this.state = proposed
            state.handlers.toList()
        }
        handlers.forEach { it(proposed) }
        return true
    }

    companion object {
        val parentHandleUpdater: AtomicReferenceFieldUpdater<JobSupport, Any> =
            AtomicReferenceFieldUpdater.newUpdater(JobSupport::class.java, Any::class.java, "parentHandle")
    }
}

/** A job as a context element. */
typealias JobElement = JobSupport

/** The context key of a job. */
object JobCompanion : CoroutineContext.Key<JobElement>

/** Leads from a child job to its [parent]. */
class ChildHandle(val parent: JobElement)

/** A job that runs a scope as a child of [parent]. */
class ScopeCoroutine(parent: JobElement?) : JobSupport(true) {
    init {
        parentHandle = parent?.let(::ChildHandle)
    }
}
