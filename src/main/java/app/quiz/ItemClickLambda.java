/*
 * Click callback for an item button that reports a move from the holder's fixed position to the
 * clicked index to the adapter's move listener, then redraws the holder's inner button list.
 */
package app.quiz;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Forwards a move from [position] to the clicked index to the adapter's listener
 * and refreshes the holder's button list.
 */
public final class ItemClickLambda extends Lambda<Unit> implements Function2<View, Integer, Unit> {
    public final BookPlusAdapter host;
    public final int position;
    public final BookPlusAdapter.BookPlusViewHolder holder;

    public ItemClickLambda(final BookPlusAdapter $receiver, final int startPosition,
                           final BookPlusAdapter.BookPlusViewHolder viewHolder) {
        super(2);
        this.host = $receiver;
        this.position = startPosition;
        this.holder = viewHolder;
    }

    @Override
    public Unit invoke(final View view, final Integer to) {

        // Unboxing throws NullPointerException if the clicked index is null.
        final int int1 = to.intValue();

        final BookPlusAdapter.OnPositionMoveListener moveListener = this.host.moveListener;

        final int position = this.position;
        // With no listener set the move is not reported, but the button list is still refreshed
        // below.
        if (moveListener != null) {

            moveListener.onPositionMoved(position, int1);

        }

        final BookPlusAdapter.BookPlusViewHolder holder = this.holder;
        final RecyclerView.Adapter adapter = ((RecyclerView) holder.buttonsRecycler).getAdapter();
        // notifyDataSetChanged rebinds every item of the inner list; it is skipped when that
        // RecyclerView has no adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return Unit.INSTANCE;
    }
}
