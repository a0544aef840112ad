package app.quiz;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Base adapter for ranking lists whose first headerCount rows sit above the ranked items.
 */
public abstract class MonthlyRankAdapter<T, VH extends RecyclerView.b0_2> extends RecyclerView.e_2<VH> {
  public final androidx.recyclerview.widget.r_2.e_2<T> diffCallback;
  public final int headerCount;
  public final j6.c_2 differ;
  public String currentMonth;

  public MonthlyRankAdapter(androidx.recyclerview.widget.r_2.e_2<T> diffCallback, int offset) {
    this.diffCallback = diffCallback;
    this.headerCount = offset;
    // Lazily creates the list differ, shifting its updates past the header rows.
    final class DifferFactory extends t6.h_2 implements s6.a_2 {
      @Override
      public Object c() {
        MonthlyRankAdapter<T, VH> adapter;
        // Differ updates are reported through an offset callback, so list position 0 maps to
        // adapter position headerCount.
        return new androidx.recyclerview.widget.e_2<>(new OffsetListUpdateCallback(adapter = MonthlyRankAdapter.this, adapter.headerCount),
                new androidx.recyclerview.widget.c_2.a_2<>(MonthlyRankAdapter.this.diffCallback).a());
      }

      public DifferFactory() {
        super(0);
      }
    }
    // The differ is created on first use, not in the constructor.
    this.differ = j6.d_2.e(new DifferFactory());
    this.currentMonth = this.currentMonthName();
  }

  @Override
  public int c() {
    // Rows are the ranked items plus the header rows; an empty list still shows the headers.
    return this.getInnerAdapter().f.size() + headerCount;
  }

  public final String currentMonthName() {
    // Month names are formatted in German, e.g. "März 2024".
    return new SimpleDateFormat("MMMM yyyy", Locale.GERMANY).format(Calendar.getInstance().getTime());
  }

  public final androidx.recyclerview.widget.e_2<T> getInnerAdapter() {
    return (androidx.recyclerview.widget.e_2)this.differ.getValue();
  }

  public final void submitMonthList(List<? extends T> list, String monat) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(monat, "monat");
    // The month row is refreshed only when the month text actually changes.
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.currentMonth, monat)) {
      this.currentMonth = monat;
      // Refresh the first row, which shows the month.
      this.a.d(0, 1, null);
    }

    this.getInnerAdapter().b((List<T>) list);
  }

  public static final class OffsetListUpdateCallback implements androidx.recyclerview.widget.z_2 {
    public final RecyclerView.e_2<?> adapter;
    public final int offset;

    public OffsetListUpdateCallback(RecyclerView.e_2<?> adapter, int offset) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "adapter");
      this.adapter = adapter;
      this.offset = offset;
    }

    @Override
    public void a(int position, int count) {
      // Every callback shifts positions by the offset, e.g. with one header, item 0 is announced
      // as adapter row 1.
      this.adapter.a.f(position + this.offset, count);
    }

    @Override
    public void b(int position, int count) {
      this.adapter.a.e(position + this.offset, count);
    }

    @Override
    public void c(int fromPosition, int toPosition) {
      RecyclerView.e_2<?> target = this.adapter;
      int shift = this.offset;
      target.a.c(fromPosition + shift, toPosition + shift);
    }

    @Override
    public void d(int position, int count, Object payload) {
      this.adapter.a.d(position + this.offset, count, payload);
    }
  }
}
