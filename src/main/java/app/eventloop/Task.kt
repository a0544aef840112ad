package app.eventloop

/** A unit of work queued on an [EventLoop]; running it runs the task. */
abstract class Task<T> : Runnable
