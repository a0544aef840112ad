package app.eventloop

/** The coroutine dispatcher an event loop runs on. */
typealias Dispatcher = kotlinx.coroutines.CoroutineDispatcher
