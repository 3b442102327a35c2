/*
 * Runs the held suspending block when invoked and returns its result.
 */
package unnamed

class SuspendInvoker(val block: SuspendBlock) {
    suspend fun invoke(): Any? = block()
}
