package unnamed

import kotlin.coroutines.CoroutineContext

/** Keeps the accumulator unchanged for every element. */
internal object FirstElementLambda : (FlowAccumulator, CoroutineContext.Element) -> FlowAccumulator {
    /**
     * This fold step ignores every element, so folding returns the initial accumulator.
     */
    override fun invoke(acc: FlowAccumulator, element: CoroutineContext.Element): FlowAccumulator = acc
}
