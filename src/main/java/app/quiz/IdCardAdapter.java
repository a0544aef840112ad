/*
 * RecyclerView adapter that shows a list of person records as ID cards, inflating one card layout
 * per item. Each card's holder looks up its five text views once, when the holder is created.
 * Binding copies the record's name, age, job, trait and disease into those views. The list is kept
 * as the given reference, so the item count and bound rows follow whatever the list holds at each
 * call.
 */
package app.quiz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvelix.tmshero.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class IdCardAdapter extends RecyclerView.Adapter {
    public final List<PersonRecord> items;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The position must lie within the list. The cast works because onCreateViewHolder only
        // ever makes IdCardViewHolder, whatever the viewType.
        PersonRecord p = this.items.get(position);

        IdCardViewHolder h = (IdCardViewHolder) holder;
        h.nameView.setText(p.name);
        // Age is shown with the suffix " Jahre"; for example, age 34 shows "34 Jahre".
        h.ageView.setText(p.age + " Jahre");
        h.professionView.setText(p.job);
        h.traitView.setText(p.trait);
        h.illnessView.setText(p.disease);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.am_ausweis, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        return new IdCardViewHolder(itemView);
    }

    public IdCardAdapter(List<PersonRecord> items) {
        this.items = items;
    }

    public static final class IdCardViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView ageView;
        public final TextView professionView;
        public final TextView traitView;
        public final TextView illnessView;

        /**
         * Each id must exist in the card layout. A missing one fails the not-null check here, when
         * the holder is created, rather than later during binding.
         */
        public IdCardViewHolder(View view) {
            super(view);
            View nameChild = view.findViewById(R.id.fk_name);
            Intrinsics.checkNotNullExpressionValue(nameChild, "itemView.findViewById(R.id.fk_name)");
            nameView = (TextView) nameChild;
            View ageChild = view.findViewById(R.id.fk_alter);
            Intrinsics.checkNotNullExpressionValue(ageChild, "itemView.findViewById(R.id.fk_alter)");
            ageView = (TextView) ageChild;
            View professionChild = view.findViewById(R.id.fk_beruf);
            Intrinsics.checkNotNullExpressionValue(professionChild, "itemView.findViewById(R.id.fk_beruf)");
            professionView = (TextView) professionChild;
            View traitChild = view.findViewById(R.id.fk_eig);
            Intrinsics.checkNotNullExpressionValue(traitChild, "itemView.findViewById(R.id.fk_eig)");
            traitView = (TextView) traitChild;
            View illnessChild = view.findViewById(R.id.fk_krank);
            Intrinsics.checkNotNullExpressionValue(illnessChild, "itemView.findViewById(R.id.fk_krank)");
            illnessView = (TextView) illnessChild;
        }
    }
}
