/*
 * Shows a ranking list of Rank items with nick and score. rankType 0 adds one header row that
 * shows currentMonth and a clickable month button; the other types have no header. getItemViewType
 * marks that header as 3, the row whose nick equals currentNick as 1, and every other row as 0,
 * and onCreateViewHolder picks a layout from rankType and view type. Binding derives the place
 * number from the row position and fades it toward the bottom of the list.
 */
package app.quiz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvelix.tmshero.R;
import com.dalvelix.tmshero.Rank;

import kotlin.jvm.internal.Intrinsics;

public final class RankAdapter extends MonthlyRankAdapter<Rank, RecyclerView.ViewHolder> {

    public static final class RankViewHolder extends RecyclerView.ViewHolder {
        public final TextView place;
        public final TextView nick;
        public final TextView score;

        public RankViewHolder(final View view) {
            super(view);
            View found = view.findViewById(R.id.rank_place);
            Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.rank_place)");
            this.place = (TextView)found;
            found = view.findViewById(R.id.rank_nick);
            Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.rank_nick)");
            this.nick = (TextView)found;
            found = view.findViewById(R.id.rank_score);
            Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.rank_score)");
            this.score = (TextView)found;
        }
    }

    public static final class MonthViewHolder extends RecyclerView.ViewHolder {
        public final TextView monthLabel;
        public final ConstraintLayout monthButton;
        public final ProgressBar monthProgressBar;

        public MonthViewHolder(View view) {
            super(view);
            View textLabel = view.findViewById(R.id.monat);
            Intrinsics.checkNotNullExpressionValue(textLabel, "itemView.findViewById(R.id.monat)");
            this.monthLabel = (TextView) textLabel;
            View buttonLayout = view.findViewById(R.id.month_button);
            Intrinsics.checkNotNullExpressionValue(buttonLayout, "itemView.findViewById(R.id.month_button)");
            this.monthButton = (ConstraintLayout) buttonLayout;
            View spinnerview = view.findViewById(R.id.progressBar_month);
            Intrinsics.checkNotNullExpressionValue(spinnerview, "itemView.findViewById(R.id.progressBar_month)");
            this.monthProgressBar = (ProgressBar) spinnerview;
        }
    }

    /**
     * Ranks are the same item when their nicks match and unchanged only when nick, score and rang
     * all match, so a new score shows as an update of the same row.
     */
    public static final DiffUtil.ItemCallback<Rank> RANK_CALLBACK = new DiffUtil.ItemCallback<Rank>() {
        @Override
        public boolean areContentsTheSame(Rank oldItem, Rank newItem) {
            return Intrinsics.areEqual(oldItem.getNick(), newItem.getNick()) && Intrinsics.areEqual(oldItem.getScore(), newItem.getScore())
                    && Intrinsics.areEqual(oldItem.getRang(), newItem.getRang());
        }

        @Override
        public boolean areItemsTheSame(Rank oldItem, Rank newItem) {
            return Intrinsics.areEqual(oldItem.getNick(), newItem.getNick());
        }

    };

    public OnMonthClickListener monthListener;
    /**
     * 0, 1 and 2 select the layout family in onCreateViewHolder; only 0 adds the header row.
     */
    public final int rankType;
    public final String currentNick;

    public interface OnMonthClickListener {
        void onMonthClick(View monatView, ProgressBar spinnerView);
    }

    public RankAdapter(final int rankType, final String currentNick) {
        // E.g. rankType 0 gives headerCount 1, so list item i shows at adapter position i+1.
        super(RANK_CALLBACK, (rankType == 0) ? 1 : 0);
        this.rankType = rankType;
        this.currentNick = currentNick;
    }

    @Override
    public int getItemViewType(final int position) {
        // Other positions map to list index position - headerCount; e.g. for rankType 0, position
        // 3 reads list item 2 and gets 1 if its nick equals currentNick.
        return ((this.rankType == 0) && (position == 0)) ?
                3 :
                Intrinsics.areEqual(this.getDiffer().getCurrentList().get(position - headerCount).getNick(), this.currentNick) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        if (holder instanceof MonthViewHolder) {
            MonthViewHolder monthHolder = (MonthViewHolder) holder;
            TextView label = monthHolder.monthLabel;
            String currentMonth = this.currentMonth;
            label.setText(currentMonth);
            monthHolder.monthButton.setOnClickListener(new ClickActionListener(this, holder));
        } else if (holder instanceof RankViewHolder) {
            final Rank rankItem = getDiffer().getCurrentList().get(position - headerCount);

            RankViewHolder rank = (RankViewHolder) holder;

            // The first row below the header rows is place 1.
            int rangNumber = position + 1 - headerCount;
            // E.g. position 5 shows place 5 for rankType 0 and place 6 for the other types.
            rank.place.setText(String.valueOf(rangNumber));
            // The alpha drops by 0.04 per position and is floored at 0.4: position 0 is 1.0,
            // position 10 is 0.6, and positions from 15 on show 0.4.
            float alpha = 1.0f - (position) * 0.04f;
            rank.place.setAlpha(alpha);

            if (alpha < 0.4f)
                rank.place.setAlpha(0.4f);

            rank.nick.setText(rankItem.getNick());
            rank.score.setText(String.valueOf(rankItem.getScore()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        int itemResId;
        // Type 0 uses the top50 layout for view type 1. Types 1 and 2 have their own layouts for
        // view types 0 and 1, and any other view type or rankType falls back to the tagesquiz row.
        switch (this.rankType) {
            case 0:
                itemResId = (viewType == 1) ? R.layout.rangliste_rank_item_tagesquiz_top50 : R.layout.rangliste_rank_item_tagesquiz;
                break;
            case 1:
                itemResId = (viewType == 0) ?
                    R.layout.rangliste_rank_item_minimedat : (viewType == 1) ? R.layout.rangliste_rank_item_minimedat_top50 : R.layout.rangliste_rank_item_tagesquiz;
                break;
            case 2:
                itemResId = (viewType == 0) ? R.layout.rangliste_rank_item_endlos : (viewType == 1) ? R.layout.rangliste_rank_item_endlos_top50 : R.layout.rangliste_rank_item_tagesquiz;
                break;
            default:
                itemResId = R.layout.rangliste_rank_item_tagesquiz;
        }

        View itemView;
        // Only the type 0 header gets a MonthViewHolder; every other row gets a RankViewHolder.
        if (viewType == 3 && this.rankType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rangliste_rank_item_monat_tagesquiz, parent, false);
            Intrinsics.checkNotNullExpressionValue(itemView, "from(parent.context)\n   \u2026tagesquiz, parent, false)");
            return new RankAdapter.MonthViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(itemResId, parent, false);
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            return new RankAdapter.RankViewHolder(itemView);
        }
    }
}
