/*
 * One page of the welcome slider. The page index comes from the arguments bundle under welche and
 * picks the icon, title and text. Page 0 also shows a day number taken from the challenge date in
 * the RankingViewModel's preferences.
 */
package app.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dalvelix.tmshero.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WinSliderFragment extends Fragment {

  public int sliderIndex;
  public RankingViewModel mainViewModel;

  /** setArguments(args) under the short name the welcome code calls. */
  public final void Y(Bundle args) {
    setArguments(args);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = this.getArguments();
    if (args != null) {
      // A missing key yields 0, and with no arguments the field stays at its default 0, so both
      // cases show the first page.
      this.sliderIndex = args.getInt("welche");
    }

  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_win_slider, container, false);

    ViewModelProvider provider = new ViewModelProvider(requireActivity());
    // The view model is scoped to the activity, so every slider page reads the same repository.
    this.mainViewModel = provider.get(RankingViewModel.class);
    TextView title = rootView.findViewById(R.id.win_slider_title);
    TextView text = rootView.findViewById(R.id.win_slider_text);
    TextView date = rootView.findViewById(R.id.win_slider_daily);
    ImageView icon = rootView.findViewById(R.id.win_slider_icon);

    // Indexes outside 0 to 2 match no case and leave the inflated layout as it is.
    switch (sliderIndex) {
      case 0:
        date.setVisibility(View.VISIBLE);
        long lastChx = this.mainViewModel.repository.prefs.getLong("lastchxdate", 0L);
        long today = (new Date()).getTime();
        // show the later of the last challenge date and today
        long president = lastChx >= today ? lastChx : today;
        // The long is boxed and formatted as a Number; pattern d gives the day of month without
        // padding in the default time zone, such as 7 rather than 07.
        date.setText((new SimpleDateFormat("d")).format(president).toString());
        icon.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_slider_daily, null));
        title.setText(this.getResources().getString(R.string.slider_1_title));
        text.setText(this.getResources().getString(R.string.slider_1_text));
        break;

      case 1:
        icon.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_slider_finished, null));
        title.setText(this.getResources().getString(R.string.slider_2_title));
        text.setText(this.getResources().getString(R.string.slider_2_text));
        break;

      case 2:
        icon.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_logo_bymedat, null));
        title.setText(this.getResources().getString(R.string.slider_3_title));
        text.setText(this.getResources().getString(R.string.slider_3_text));
        break;
    }

    return rootView;
  }

}
