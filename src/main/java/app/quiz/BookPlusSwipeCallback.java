package app.quiz;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-only callback for the answer buttons of one question row.
 */
public final class BookPlusSwipeCallback extends androidx.recyclerview.widget.u_2.g_2 {
   public final a8.a_2<String> wrappedAdapter;
   public final BookPlusAdapter owner;
   /**
    * Index of the question row this callback serves, passed on to the swap listener.
    */
   public final int position;

   public BookPlusSwipeCallback(final a8.a_2<String> wrappedAdapter, final BookPlusAdapter owner, final int position, final int dragDirs) {
      super(dragDirs, 0);
      this.wrappedAdapter = wrappedAdapter;
      this.owner = owner;
      this.position = position;
   }

   @Override
   public boolean h(final RecyclerView recyclerView, final RecyclerView.b0_2 viewHolder, final RecyclerView.b0_2 target) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      final a8.c_2 sortable = (a8.c_2)this.wrappedAdapter.b.getValue();
      final int fromPosition = viewHolder.f();
      final int toPosition = target.f();
      // Swaps the two items in the list first, then notifies the listener with the row and both
      // positions.
      sortable.a(fromPosition, toPosition);
      BookPlusAdapter.OnPositionSwapListener listener = this.owner.swapListener;
      if (listener != null) {
         listener.onPositionSwap(this.position, viewHolder.f(), target.f());
      }

      // Always reports the move as done, so the drag continues across every target.
      return true;
   }

   @Override
   public void i(final RecyclerView.b0_2 viewHolder, final int direction) {
      // Swipe is disabled through the zero swipe directions, so this is left empty.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
   }
}
