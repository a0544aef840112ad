/*
 * Picasso image-load callback for the result screen: when the image loads, it hides the activity's
 * adView and gives the image button a MultiClickListener built on this binder. A failed load
 * changes nothing.
 */
package app.quiz;

import android.view.View;
import android.widget.ImageView;

import com.dalvelix.tmshero.ErgebnisActivity;
import com.dalvelix.tmshero.R;

import com.squareup.picasso.Callback;

public class ResultAdBinder implements Callback {
    public final ImageView button;
    public final ErgebnisActivity activity;

    @Override
    public void onSuccess() {
        bind();
    }

    public void bind() {
        View ad = activity.findViewById(R.id.adView);
        ad.setVisibility(View.GONE);
        button.setOnClickListener(new MultiClickListener(this));
    }

    @Override
    public void onError(Exception e) {
    }

    public ResultAdBinder(ErgebnisActivity activity, ImageView button) {
        this.activity = activity;
        this.button = button;
    }
}
