/*
 * Checks JobImpl.awaitCompletion through coroutines that are started without a dispatcher, so each
 * runs on the calling thread until it suspends, and a CompletableFuture records its outcome. The
 * cases cover completion from another thread, an already finished job, starting an inactive job,
 * and failure of the waiter's own job. The remaining tests cover SuspendInvoker and
 * FlowInvariantChecker's fold over contexts.
 */
package unnamed

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.concurrent.thread
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class JobTest {
    private class Tag : AbstractCoroutineContextElement(Tag) {
        companion object Key : CoroutineContext.Key<Tag>
    }

    /**
     * The optional context becomes the coroutine's context, which is how a test gives the waiter
     * its own job.
     */
    private fun <T> start(context: CoroutineContext = EmptyCoroutineContext, block: suspend () -> T) =
        CompletableFuture<T>().also { future ->
            block.startCoroutine(Continuation(context) { it.fold(future::complete, future::completeExceptionally) })
        }

    /**
     * Waits up to five seconds and returns the message of the exception that the coroutine failed
     * with.
     */
    private fun failure(future: CompletableFuture<*>) =
        assertThrows(ExecutionException::class.java) { future.get(5, SECONDS) }.cause?.message

    @Test
    fun awaitCompletionResumesWithTheValueFromAnotherThread() {
        val job = JobImpl(true)
        val result = start { job.awaitCompletion() }
        // Not done yet, since the coroutine has suspended on the incomplete job.
        assertFalse(result.isDone)
        thread { job.complete("done") }
        assertEquals("done", result.get(5, SECONDS))
    }

    @Test
    fun awaitCompletionAnswersACompletedJobAtOnceAndRethrowsAFailure() {
        // getNow needs a value at once, so awaitCompletion on an already completed job is expected
        // to return without suspending.
        assertEquals(7, start { JobImpl(true).apply { complete(7) }.awaitCompletion() }.getNow(null))
        assertEquals("boom", failure(start { JobImpl(true).apply { completeExceptionally(Exception("boom")) }.awaitCompletion() }))
    }

    @Test
    fun awaitCompletionStartsAnInactiveJob() {
        val job = JobImpl(false)
        start { job.awaitCompletion() }
        assertTrue((job.currentState() as IncompleteState).active)
    }

    @Test
    fun aWaiterWhoseOwnJobFailsGetsThatFailureAndGivesUpItsRegistration() {
        val own = JobImpl(true)
        val awaited = JobImpl(true)
        val result = start(own) { awaited.awaitCompletion() }
        own.completeExceptionally(Exception("own"))
        assertEquals("own", failure(result))
        // The own job's failure must also take the waiter's handler off the awaited job, leaving
        // that job's handler list empty.
        assertEquals(listOf<Any>(), (awaited.currentState() as IncompleteState).handlers)
    }

    @Test
    fun suspendInvokerReturnsItsBlocksResult() {
        assertEquals(42, start { SuspendInvoker { 42 }.invoke() }.getNow(null))
    }

    @Test
    fun flowInvariantCheckerCountsMatchesAndRejectsAnotherJob() {
        val collector = JobImpl(true)
        val tag = Tag()
        val checker = FlowInvariantChecker(FlowContext(collector + tag))
        // Expected counts: 2 for the collector's job plus the tag, still 2 through two nested
        // ScopeCoroutine parents, and Int.MIN_VALUE for a context that holds no job.
        assertEquals(2, (collector + tag).fold(0, checker))
        assertEquals(2, (ScopeCoroutine(ScopeCoroutine(collector)) + tag).fold(0, checker))
        assertEquals(Int.MIN_VALUE, Tag().fold(0, checker))
        // A ScopeCoroutine whose parent is an unrelated job must make the checker throw.
        val error = assertThrows(IllegalStateException::class.java) { ScopeCoroutine(JobImpl(true)).fold(0, checker) }
        assertTrue(error.message!!.startsWith("Flow invariant is violated"))
    }
}
