/*
 * Shows numbered question rows, each with a horizontal list of letter buttons, followed by one
 * extra last row that holds a sort button. The ListAdapter diffs the question strings, and
 * getItemCount adds one row for the trailing button. Each bind of a question row builds a new
 * LetterAdapter over a copy of QuizViewModel2.LETTERS, with FastScrollLetterBinder for binding and
 * ItemClickLambda for clicks. In SORT mode the bind also attaches an ItemTouchHelper whose
 * BookPlusDragCallback swaps letters and reports each swap to swapListener. The trailing row hides
 * the question layout and routes sort-button clicks to MultiClickListener.
 */
package app.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvelix.tmshero.BookPlusFragment;
import com.dalvelix.tmshero.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class BookPlusAdapter extends ListAdapter<String, RecyclerView.ViewHolder> {

  /**
   * Caches the views of one row, found by id when the holder is created; each lookup is
   * null-checked, so a layout missing one of these ids fails in the constructor rather than at
   * bind time.
   */
  public static final class BookPlusViewHolder extends RecyclerView.ViewHolder {

    public final TextView numberView;
    public final RecyclerView buttonsRecycler;
    public final LinearLayoutManager layoutManager;
    public final Button sortButton;
    public final ConstraintLayout questLayout;
    /** The drag helper the last bind attached to buttonsRecycler, in SORT mode. */
    public ItemTouchHelper dragHelper;

    public BookPlusViewHolder(final View view) {
      super(view);
      View found = view.findViewById(R.id.number);
      Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.number)");
      this.numberView = (TextView)found;
      found = view.findViewById(R.id.bookplus_buttons_recyclerview);
      Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.\u2026lus_buttons_recyclerview)");
      this.buttonsRecycler = (RecyclerView)found;
      found = view.findViewById(R.id.auswertung);
      Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.auswertung)");
      this.sortButton = (Button)found;
      found = view.findViewById(R.id.quest);
      Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.quest)");
      this.questLayout = (ConstraintLayout)found;
      view.getContext();
      // A horizontal, non-reversed manager, one per holder and reused by every bind, since a
      // LayoutManager can belong to only one RecyclerView at a time.
      this.layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    /** getBindingAdapterPosition() under the short name the adapter calls. */
    public final int f() {
      return getBindingAdapterPosition();
    }
  }

  /**
   * Identity and content are both plain string equality, so two equal question strings count as
   * the same item; Intrinsics.areEqual also treats two nulls as equal.
   */
  public static final DiffUtil.ItemCallback<String> ITEM_CALLBACK = new DiffUtil.ItemCallback() {
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
      String oldQuestion = (String)oldItem;
      String newQuestion = (String)newItem;
      return Intrinsics.areEqual(oldQuestion, newQuestion);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
      String oldQuestion = (String)oldItem;
      String newQuestion = (String)newItem;
      return Intrinsics.areEqual(oldQuestion, newQuestion);
    }
  };

  /**
   * mode decides in onBindViewHolder whether letter lists get a drag helper; startNumber is the
   * number shown on the first question row.
   */
  public final BookPlusFragment.Mode mode;
  public final int startNumber;

  /**
   * Both listeners are optional; BookPlusDragCallback.onMove reads swapListener and skips the call
   * when it is null.
   */
  public OnPositionMoveListener moveListener;
  public OnPositionSwapListener swapListener;

  public interface OnPositionSwapListener {
    void onPositionSwap(int row, int fromPosition, int toPosition);
  }

  public interface OnPositionMoveListener {
    void onPositionMove(int fromPosition, int toPosition);

    /** onPositionMove under the name ItemClickLambda calls. */
    default void onPositionMoved(int fromPosition, int toPosition) {
      onPositionMove(fromPosition, toPosition);
    }
  }

  public BookPlusAdapter(final BookPlusFragment.Mode mode, final int startNumber) {
    super(ITEM_CALLBACK);
    this.mode = mode;
    this.startNumber = startNumber;
  }

  @Override
  public int getItemCount() {
    return c();
  }

  /** getItemCount() under the short name the adapter's own code calls. */
  public int c() {
    // One more than the submitted list, because the last position is the sort-button row; e.g. 3
    // questions give 4 rows, with positions 0 to 2 as questions and 3 as the button.
    return getCurrentList().size() + 1;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    try {
      BookPlusViewHolder holder1 = (BookPlusViewHolder) holder;
      Intrinsics.checkNotNullParameter(holder1, "holder");
      // The row index is read from the holder's binding adapter position; only indices below c()-1
      // are question rows.
      final int position1 = holder1.f();
      if (position1 < this.c()-1) {
        final int startNumber = this.startNumber;
        // 8 is View.GONE and 0 is View.VISIBLE, so a question row hides the sort button and shows
        // the question layout.
        holder1.sortButton.setVisibility(8);
        holder1.questLayout.setVisibility(0);
        // E.g. startNumber 1 at position 2 shows "3.".
        final CharSequence numberText = (CharSequence)(startNumber + position1 + ".");
        holder1.numberView.setText(numberText);
        Integer itemLookupId = R.layout.bookplus_item_button;
        final LinearLayoutManager layoutManager = holder1.layoutManager;
        final FastScrollLetterBinder letterBinder = new FastScrollLetterBinder(this, position1);
        ItemClickLambda clickHandler = new ItemClickLambda(this, position1, holder1);
        List letters = QuizViewModel2.LETTERS;
        // A fresh copy per bind, so LetterAdapter.swap reorders only this row's list and leaves
        // LETTERS as it was.
        List<String> listItems = new ArrayList<>(letters);
        RecyclerView recyclerView = holder1.buttonsRecycler;
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        recyclerView.setLayoutManager(layoutManager);
        Context context = recyclerView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "recyclerView.context");
        if (itemLookupId == null) {
          throw new IllegalStateException("layout id not set");
        }

        int itemLayout = itemLookupId;
        LetterAdapter itemAdapter = new LetterAdapter(context, itemLayout, letterBinder, clickHandler, listItems);
        recyclerView.setAdapter(itemAdapter);
        // 12 is ItemTouchHelper.LEFT | RIGHT (4 | 8), the drag directions of a horizontal list;
        // the swipe directions are 0, so letters cannot be swiped away.
        BookPlusDragCallback itemTouchCallback = new BookPlusDragCallback(itemAdapter, this, position1, 12);
        // The helper is built on every bind but attached only in SORT mode.
        ItemTouchHelper helper = new ItemTouchHelper(itemTouchCallback);
        if (this.mode == BookPlusFragment.Mode.SORT) {
          // Attach the drag helper to the buttons list, detaching it from a previous list first.
          RecyclerView buttonsRecycler = holder1.buttonsRecycler;
          // A row bound again drops the helper of its earlier bind, so one helper handles drags.
          if (holder1.dragHelper != null) {
            holder1.dragHelper.attachToRecyclerView(null);
          }
          holder1.dragHelper = helper;
          helper.attachToRecyclerView(buttonsRecycler);
        }
      } else {
        // The trailing row shows the sort button and hides the question layout.
        holder1.sortButton.setVisibility(0);
        holder1.questLayout.setVisibility(8);
        holder1.sortButton.setOnClickListener(new MultiClickListener(this));
      }
    } catch (Throwable thrown) {
      // Any throwable from the bind, checked or not, propagates unchanged even though the method
      // declares none.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // Inflated without attaching, since the RecyclerView adds the view itself.
    View itemView = inflater.inflate(R.layout.bookplus_item, parent, false);
    Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
    BookPlusViewHolder holder = new BookPlusViewHolder(itemView);
    final RecyclerView recyclerView = holder.buttonsRecycler;
    return holder;
  }

  /**
   * The letter buttons A-E of one question row: binds each letter through binder, reports clicks
   * with the letter's index, and swaps two letters when they are dragged in SORT mode.
   */
  public static final class LetterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final int layout;
    public final Function2<View, String, Unit> binder;
    public final Function2<View, Integer, Unit> click;
    public final List<String> items;

    public LetterAdapter(Context context, int layout, Function2<View, String, Unit> binder,
        Function2<View, Integer, Unit> click, List<String> items) {
      this.context = context;
      this.layout = layout;
      this.binder = binder;
      this.click = click;
      this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      binder.invoke(holder.itemView, items.get(position));
      // The index is read from the holder at click time, so after a swap it is the letter's
      // current place.
      holder.itemView.setOnClickListener(v -> click.invoke(v, holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    /**
     * Both indices must lie within items, or Collections.swap throws IndexOutOfBoundsException;
     * notifyItemMoved lets the RecyclerView animate the move.
     */
    public void swap(int from, int to) {
      Collections.swap(items, from, to);
      notifyItemMoved(from, to);
    }
  }

  // Rethrows any throwable unchanged without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable is thrown as is; the return type only
    // lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
