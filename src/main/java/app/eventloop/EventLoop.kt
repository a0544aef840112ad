/*
 * Packs two use counters into one Long and keeps a lazily created FIFO of tasks. decrementRefCount
 * calls shutdown once the count falls to zero or below while shutdownRequested is set, and
 * processNextTask runs queued tasks one per call.
 */
package app.eventloop

import app.queue.CircularQueue
import kotlinx.coroutines.CoroutineDispatcher

abstract class EventLoop : CoroutineDispatcher() {
  var refCount: Long = 0L
  var shutdownRequested: Boolean = false

  var taskQueue: CircularQueue<Task<*>>? = null

  // Unconfined uses are counted in the upper 32 bits
  fun refCountDelta(unconfined: Boolean): Long =
    if (unconfined) 1L shl 32 else 1L

  fun incrementRefCount(unconfined: Boolean) {
    refCount += refCountDelta(unconfined)
    if (!unconfined) shutdownRequested = true
  }

  /**
   * Tests the upper half: 1 shl 32 = 4294967296, so one unconfined use makes this true, while
   * plain uses alone stay below it.
   */
  fun isActive(): Boolean = refCount >= refCountDelta(true)

  fun decrementRefCount(unconfined: Boolean) {
    refCount -= refCountDelta(unconfined)
    if (refCount > 0L) return

    if (shutdownRequested) shutdown()
  }

  open fun shutdown() {}

  fun dispatchTask(task: Task<*>) {
    val queue = taskQueue ?: CircularQueue<Task<*>>().also { taskQueue = it }
    queue.addLast(task)
  }

  fun processNextTask(): Boolean {
    val queue = taskQueue ?: return false
    val task = queue.removeFirstOrNull() ?: return false
    task.run()
    return true
  }
}
