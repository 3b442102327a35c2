package unnamed

import kotlin.coroutines.CoroutineContext

/** Adds an element to the accumulated context. */
internal object ContextPlusLambda : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    /**
     * A fold step where a later element replaces an earlier one with the same key.
     */
    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext = acc + element
}
