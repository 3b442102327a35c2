/*
 * Folded over the elements of an emitting coroutine's context, it compares each element with the
 * same key in the collector's context, held in flowState, and counts matches. An element that is
 * not the same instance as the collector's gives Int.MIN_VALUE. The job element must lead up,
 * through scope coroutines, to the collector's job, or an error is thrown.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/** Counts matching context elements and checks that emissions come from the collecting job. */
internal class FlowInvariantChecker(val flowState: FlowContext)
    : (Int, CoroutineContext.Element) -> Int {
    override fun invoke(count: Int, element: CoroutineContext.Element): Int {
        val key = element.key
        val stateElement = flowState.collectContext[key]
        if (key === JobCompanion) {
            val collectJob = stateElement as JobElement?
            // Walk up through scope coroutines to the job that actually emits
            var emissionParentJob = element as JobElement?
            while (emissionParentJob != null && emissionParentJob !== collectJob && emissionParentJob is ScopeCoroutine) {
                // Each step moves to the parent through the job's parent handle and stops at a job
                // that is not a scope coroutine, or at null.
                emissionParentJob = (JobSupport.parentHandleUpdater.get(emissionParentJob) as ChildHandle?)?.parent
            }
            if (emissionParentJob !== collectJob) error(
                "Flow invariant is violated:\n" +
                        "\t\tEmission from another coroutine is detected.\n" +
                        "\t\tChild of $emissionParentJob, expected child of $collectJob.\n" +
                        "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                        "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
            )
            // The job counts as a match only when the collector's context had a job.
            return count + if (collectJob != null) 1 else 0
        }
        return if (element !== stateElement) Int.MIN_VALUE else count + 1
    }
}
