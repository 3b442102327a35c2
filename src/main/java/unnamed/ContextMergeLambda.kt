package unnamed

import kotlin.coroutines.CoroutineContext

/** Adds an element to the accumulated context. */
internal class ContextMergeLambda : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    /**
     * Same step as ContextPlusLambda: an element replaces an accumulated one with the same key.
     */
    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext = acc + element
}
