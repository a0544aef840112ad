package app.mainthread

import android.os.Handler
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/** A coroutine dispatcher that runs on a [Handler]'s looper. */
typealias LooperDispatcher = HandlerDispatcher

/** Dispatcher posting to [handler]; tasks are always posted, never run in place. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun LooperContext(handler: Handler, name: String?, invokeImmediately: Boolean): LooperDispatcher =
  handler.asCoroutineDispatcher(name)
