/*
 * Runtime error for a RecyclerView layout manager: its message either points to a handler class to
 * use or says that the manager isn't supported.
 */
package app.divider;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class DividerException extends RuntimeException {
  public DividerException(Class<? extends RecyclerView.LayoutManager> layoutManagerClass,
      Class<?> handlerClass) {
    // With a handler class, the message gives both simple names, e.g. "Use a X to handle dividers
    // in a Y.". With a null handler, it gives the manager's full class name.
    super(handlerClass != null
        ? "Use a " + handlerClass.getSimpleName() + " to handle dividers in a "
          + layoutManagerClass.getSimpleName() + '.'
        : "The layout manager " + layoutManagerClass.getName() + " isn't supported.");
    Intrinsics.checkNotNullParameter(layoutManagerClass, "layoutManagerClass");
  }
}
