/*
 * Drag callback for one question row's letter list. Each move swaps the two letters in that row's
 * LetterAdapter and then reports the row index and the two positions to the owner's swapListener,
 * if one is set. The swipe directions passed to the superclass are 0, so onSwiped only checks its
 * argument.
 */
package app.quiz;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class BookPlusDragCallback extends ItemTouchHelper.SimpleCallback {
   public final BookPlusAdapter.LetterAdapter wrappedAdapter;
   public final BookPlusAdapter owner;
   /**
    * Index of the question row in BookPlusAdapter, passed to the listener as row.
    */
   public final int position;

   public BookPlusDragCallback(final BookPlusAdapter.LetterAdapter wrappedAdapter, final BookPlusAdapter owner, final int position, final int dragDirs) {
      super(dragDirs, 0);
      this.wrappedAdapter = wrappedAdapter;
      this.owner = owner;
      this.position = position;
   }

   @Override
   public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      final int fromPosition = viewHolder.getBindingAdapterPosition();
      final int toPosition = target.getBindingAdapterPosition();
      this.wrappedAdapter.swap(fromPosition, toPosition);
      BookPlusAdapter.OnPositionSwapListener listener = this.owner.swapListener;
      if (listener != null) {
         listener.onPositionSwap(this.position, viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
      }

      // True tells ItemTouchHelper that the move was applied.
      return true;
   }

   @Override
   public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
   }
}
