package app.queue

/** First-in first-out queue of an event loop's pending tasks. */
typealias CircularQueue<T> = kotlin.collections.ArrayDeque<T>
