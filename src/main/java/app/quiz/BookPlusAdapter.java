package app.quiz;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvelix.tmshero.BookPlusFragment;
import com.dalvelix.tmshero.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one row per question plus one trailing row that holds only the sort button, so the item
 * count is always one more than the question list.
 */
public final class BookPlusAdapter extends androidx.recyclerview.widget.y_2 {

  public static final class BookPlusViewHolder extends RecyclerView.b0_2 {

    public final TextView numberView;
    public final RecyclerView buttonsRecycler;
    public final LinearLayoutManager layoutManager;
    public final Button sortButton;
    public final ConstraintLayout questLayout;

    public BookPlusViewHolder(final View view) {
      super(view);
      View found = view.findViewById(R.id.number);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.number)");
      this.numberView = (TextView)found;
      found = view.findViewById(R.id.bookplus_buttons_recyclerview);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.\u2026lus_buttons_recyclerview)");
      this.buttonsRecycler = (RecyclerView)found;
      found = view.findViewById(R.id.auswertung);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.auswertung)");
      this.sortButton = (Button)found;
      found = view.findViewById(R.id.quest);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.quest)");
      this.questLayout = (ConstraintLayout)found;
      view.getContext();
      this.layoutManager = new LinearLayoutManager(0, false);
    }
  }

  public static final androidx.recyclerview.widget.r_2.e_2<String> ITEM_CALLBACK = new androidx.recyclerview.widget.r_2.e_2() {
    @Override
    public boolean a(Object oldItem, Object newItem) {
      String oldQuestion = (String)oldItem;
      String newQuestion = (String)newItem;
      return kotlin.jvm.internal.Intrinsics.areEqual(oldQuestion, newQuestion);
    }

    @Override
    public boolean b(Object oldItem, Object newItem) {
      String oldQuestion = (String)oldItem;
      String newQuestion = (String)newItem;
      return kotlin.jvm.internal.Intrinsics.areEqual(oldQuestion, newQuestion);
    }
  };

  public final BookPlusFragment.Mode mode;
  public final int startNumber;

  public OnPositionMoveListener moveListener;
  public OnPositionSwapListener swapListener;

  public interface OnPositionSwapListener {
    void onPositionSwap(int row, int fromPosition, int toPosition);
  }

  public interface OnPositionMoveListener {
    void onPositionMove(int fromPosition, int toPosition);
  }

  public BookPlusAdapter(final BookPlusFragment.Mode mode, final int startNumber) {
    super(ITEM_CALLBACK);
    this.mode = mode;
    this.startNumber = startNumber;
  }

  @Override
  public int c() {
    // The extra row is the trailing sort-button row; an empty question list still shows that
    // single row.
    return d.f.size() + 1;
  }

  @Override
  public void g(final RecyclerView.b0_2 holder, final int position) {
    try {
      BookPlusViewHolder holder1 = (BookPlusViewHolder) holder;
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder1, "holder");
      // Uses the holder's own position rather than the passed position, so the click handlers and
      // drag callback below capture the row it was bound at.
      final int position1 = holder1.f();
      // Every row except the last is a question row; the last row hides the question layout and
      // shows only the sort button.
      if (position1 < this.c()-1) {
        final int startNumber = this.startNumber;
        holder1.sortButton.setVisibility(8);
        holder1.questLayout.setVisibility(0);
        // Numbering starts at startNumber, e.g. startNumber 5 gives "5.", "6.", "7." for the first
        // three rows.
        final CharSequence numberText = (CharSequence)(startNumber + position1 + ".");
        holder1.numberView.setText(numberText);
        Integer itemLookupId = R.layout.bookplus_item_button;
        final LinearLayoutManager layoutManager = holder1.layoutManager;
        final ButtonItemAction itemClick = new ButtonItemAction(this, position1);
        a8.d_2 onItemClick = new a8.d_2((s6.p_2) itemClick);
        ButtonItemHandler clickHandler = new ButtonItemHandler(this, position1, holder1);
        a8.e_2 onClick = new a8.e_2(clickHandler);
        List letters = QuizViewModel2.LETTERS;
        c8.d_2.b_2 listItems = new c8.d_2.b_2<>(letters);
        RecyclerView recyclerView = holder1.buttonsRecycler;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        recyclerView.setLayoutManager(layoutManager);
        Context context = recyclerView.getContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "recyclerView.context");
        // The layout id is boxed, so this null check can never fire as written.
        if (itemLookupId == null) {
          throw new d8.c_2.b_2();
        }

        int itemLayout = itemLookupId;
        c8.b_2 itemAdapter = new c8.b_2<>(context, itemLayout, onItemClick, null, onClick, listItems);
        recyclerView.setAdapter(itemAdapter);
        a8.a_2 wrappedAdapter = new a8.a_2<>(itemAdapter);
        // The value 12 is passed as the drag directions, and swipe directions are zero, so rows
        // can only be dragged, not swiped.
        BookPlusSwipeCallback itemTouchCallback = new BookPlusSwipeCallback(wrappedAdapter, this, position1, 12);
        androidx.recyclerview.widget.u_2 helper = new androidx.recyclerview.widget.u_2(itemTouchCallback);
        // The drag helper is attached only in SORT mode; in any other mode the buttons list cannot
        // be reordered.
        if (this.mode == BookPlusFragment.Mode.SORT) {
          // Attach the drag helper to the buttons list, detaching it from a previous list first.
          RecyclerView buttonsRecycler = holder1.buttonsRecycler;
          RecyclerView attachedRecycler = helper.r;
          if (attachedRecycler != buttonsRecycler) {
            if (attachedRecycler != null) {
              // Detaching from the old list must come before pointing the helper at the new one,
              // or the old list keeps sending touches to it.
              attachedRecycler.a0(helper);
              RecyclerView oldRecycler = helper.r;
              RecyclerView.q_2 touchListener = helper.z;
              oldRecycler.u.remove(touchListener);
              if (oldRecycler.v == touchListener) {
                oldRecycler.v = null;
              }
              List<RecyclerView.o_2> attachListeners = helper.r.G;
              if (attachListeners != null) {
                attachListeners.remove(helper);
              }
              int size = helper.p.size();
              // Always takes the element at index 0 and clears the list afterwards; the count only
              // bounds the loop.
              while (--size >= 0) {
                androidx.recyclerview.widget.u_2.f_2 recoverAnimation = helper.p.get(0);
                recoverAnimation.g.cancel();
                helper.m.a(recoverAnimation.e);
              }
              helper.p.clear();
              helper.w = null;
              VelocityTracker velocityTracker = helper.t;
              if (velocityTracker != null) {
                velocityTracker.recycle();
                helper.t = null;
              }
              androidx.recyclerview.widget.u_2.e_2 gestureListener = helper.y;
              if (gestureListener != null) {
                gestureListener.a = false;
                helper.y = null;
              }
              if (helper.x != null) {
                helper.x = null;
              }
            }
            helper.r = buttonsRecycler;
            if (buttonsRecycler != null) {
              Resources resources = buttonsRecycler.getResources();
              // Swipe velocities and touch slop are read from the new list's resources, because
              // they depend on its display density.
              helper.f = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
              helper.g = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
              helper.q = ViewConfiguration.get(helper.r.getContext()).getScaledTouchSlop();
              helper.r.g(helper);
              RecyclerView newRecycler = helper.r;
              RecyclerView.q_2 newTouchListener = helper.z;
              newRecycler.u.add(newTouchListener);
              RecyclerView currentRecycler = helper.r;
              if (currentRecycler.G == null) {
                currentRecycler.G = new ArrayList<>();
              }
              currentRecycler.G.add(helper);
              // A fresh gesture listener is built per attach; the old one was disabled above so it
              // stops reacting.
              helper.y = helper.new e_2();
              Context helperContext = helper.r.getContext();
              androidx.recyclerview.widget.u_2.e_2 newGestureListener = helper.y;
              helper.x = new l0.e_2(helperContext, newGestureListener);
            }
          }
        }
      } else {
        holder1.sortButton.setVisibility(0);
        holder1.questLayout.setVisibility(8);
        holder1.sortButton.setOnClickListener(new SortButtonClickListener(this));
      }
    } catch (Throwable thrown) {
      // Rethrows any failure unchanged, including checked exceptions, without wrapping it.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public RecyclerView.b0_2 h(final ViewGroup parent, final int viewType) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.bookplus_item, parent, false);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
    BookPlusViewHolder holder = new BookPlusViewHolder(itemView);
    final RecyclerView recyclerView = holder.buttonsRecycler;
    // The posted runnable runs after the first layout pass of the inner list, once its size is
    // known.
    recyclerView.post((Runnable)(new w0.a_2(recyclerView, holder)));
    return (RecyclerView.b0_2)holder;
  }

  // Rethrows any throwable unchanged without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
