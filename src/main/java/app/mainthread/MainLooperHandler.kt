/*
 * Creates Handlers for a Looper, asynchronous ones through reflection where the platform offers
 * them. On first access it tries once to build a context on the main looper, keeping null if that
 * throws.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainLooperHandler {
  fun createHandler(looper: Looper, async: Boolean): Handler {
    return if (async) {
      if (Build.VERSION.SDK_INT >= 28) {
        // On API 28+ createAsync is static, hence the null receiver passed to invoke.
        Handler::class.java.getDeclaredMethod(
          "createAsync",
          Looper::class.java
        ).invoke(null, looper) as Handler
      } else {
        try {
          // Older levels try the three-argument constructor with async set to true. Only
          // NoSuchMethodException falls back to a plain synchronous Handler.
          Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
          )
            .newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
          Handler(looper)
        }
      }
    } else {
      Handler(looper)
    }
  }

  @Volatile
  private var choreographer: Choreographer? = null

  init {
    // Dispatcher on the main looper, or null when it cannot be created
    val mainDispatcher: LooperDispatcher? = runCatching {
      LooperContext(createHandler(Looper.getMainLooper(), true), null, false)
    }.getOrNull()
  }
}
