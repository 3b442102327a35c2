package unnamed

import kotlin.coroutines.CoroutineContext

/** The context that a flow is collected in. */
class FlowContext(val collectContext: CoroutineContext)

/** A context element that a flow carries. */
interface FlowElement : CoroutineContext.Element

/** The state that FirstElementLambda folds. */
class FlowAccumulator

/** A block that SuspendInvoker runs. */
typealias SuspendBlock = suspend () -> Any?
