package unnamed

import kotlin.coroutines.CoroutineContext

/** Keeps the accumulated flag unchanged for every element. */
internal object BooleanFirstLambda : (Boolean, CoroutineContext.Element) -> Boolean {
    /**
     * This fold step ignores every element, so the result is always the initial flag.
     */
    override fun invoke(acc: Boolean, element: CoroutineContext.Element): Boolean = acc
}
