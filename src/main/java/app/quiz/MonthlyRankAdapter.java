/*
 * Base adapter for ranking lists that puts headerCount fixed rows above a diffed list of items. An
 * AsyncListDiffer, created lazily on first use, computes changes off the main thread. It reports
 * them through OffsetListUpdateCallback, which shifts every position by headerCount so the header
 * rows are never touched by list updates. currentMonth holds the month text for the first row, and
 * submitMonthList updates it together with the list.
 */
package app.quiz;

import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public abstract class MonthlyRankAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  public final DiffUtil.ItemCallback<T> diffCallback;
  public final int headerCount;
  /**
   * Holds the AsyncListDiffer and is read only through getDiffer, so the differ is created on its
   * first use.
   */
  public final Lazy differ;
  /**
   * Starts as the device's current month; submitMonthList replaces it.
   */
  public String currentMonth;

  public MonthlyRankAdapter(DiffUtil.ItemCallback<T> diffCallback, int offset) {
    this.diffCallback = diffCallback;
    this.headerCount = offset;
    // Lazily creates the list differ, shifting its updates past the header rows.
    final class DifferFactory extends Lambda implements Function0 {
      @Override
      public Object invoke() {
        MonthlyRankAdapter<T, VH> adapter;
        return new AsyncListDiffer<>(new OffsetListUpdateCallback(adapter = MonthlyRankAdapter.this, adapter.headerCount),
                new AsyncDifferConfig.Builder<>(MonthlyRankAdapter.this.diffCallback).build());
      }

      public DifferFactory() {
        super(0);
      }
    }
    this.differ = LazyKt.lazy(new DifferFactory());
    this.currentMonth = this.currentMonthName();
  }

  @Override
  public int getItemCount() {
    // E.g. 10 ranks with one header row give 11 rows.
    return this.getDiffer().getCurrentList().size() + headerCount;
  }

  /** getItemCount() under the short name the ranking code calls. */
  public int c() {
    return getItemCount();
  }

  public final String currentMonthName() {
    // The full German month name followed by the four-digit year, taken from the device clock.
    return new SimpleDateFormat("MMMM yyyy", Locale.GERMANY).format(Calendar.getInstance().getTime());
  }

  public final AsyncListDiffer<T> getDiffer() {
    return (AsyncListDiffer)this.differ.getValue();
  }

  public final void submitMonthList(List<? extends T> list, String monat) {
    Intrinsics.checkNotNullParameter(monat, "monat");
    // The first row is refreshed only when the month text changes, whatever the new list is.
    if (!Intrinsics.areEqual(this.currentMonth, monat)) {
      this.currentMonth = monat;
      // Refresh the first row, which shows the month.
      this.notifyItemRangeChanged(0, 1, null);
    }

    // The differ compares against the previous list and dispatches updates shifted by headerCount.
    this.getDiffer().submitList((List<T>) list);
  }

  public static final class OffsetListUpdateCallback implements ListUpdateCallback {
    public final RecyclerView.Adapter<?> adapter;
    public final int offset;

    public OffsetListUpdateCallback(RecyclerView.Adapter<?> adapter, int offset) {
      Intrinsics.checkNotNullParameter(adapter, "adapter");
      this.adapter = adapter;
      this.offset = offset;
    }

    @Override
    public void onInserted(int position, int count) {
      // E.g. with one header row, an insert at list position 0 is reported at adapter position 1.
      this.adapter.notifyItemRangeInserted(position + this.offset, count);
    }

    @Override
    public void onRemoved(int position, int count) {
      this.adapter.notifyItemRangeRemoved(position + this.offset, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
      int shift = this.offset;
      this.adapter.notifyItemMoved(fromPosition + shift, toPosition + shift);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
      this.adapter.notifyItemRangeChanged(position + this.offset, count, payload);
    }
  }
}
