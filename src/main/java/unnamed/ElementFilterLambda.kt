package unnamed

import kotlin.coroutines.CoroutineContext

/** Returns the element when it is a [FlowElement], otherwise null. */
internal object ElementFilterLambda : (CoroutineContext.Element) -> FlowElement? {
    /**
     * as? gives null for other element types instead of throwing.
     */
    override fun invoke(element: CoroutineContext.Element): FlowElement? = element as? FlowElement
}
