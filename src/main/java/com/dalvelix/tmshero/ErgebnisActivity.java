/*
 * Shows the result screen after a quiz round, styled per quiz mode read from the "welchesquiz"
 * extra, with the round's points and maximum taken from the intent. For ranked modes it waits
 * until the last "UploadPointsWorker" job has finished, then asks the RankingViewModel for
 * highscores and fills in the total points and rank when the first successful response arrives.
 * For the daily quiz it also manages the daily reminder alarm, a one-time rating prompt, and the
 * free-game level progress of non-premium users. In parallel, a background thread renders a share
 * picture, and the status bar colour is swapped on start and restored on stop.
 */
package com.dalvelix.tmshero;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import app.quiz.AppRepository;
import app.quiz.ClickActionListener;
import app.quiz.RankingViewModel;
import app.quiz.RateDialogFragment;
import app.quiz.ResultActionListener;
import app.quiz.ResultAdBinder;

import levels.LevelProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ErgebnisActivity extends AppCompatActivity {
	
	/**
	 * Default for missing int extras, so a missing points or maximum value is shown as 0.
	 */
	public static final int  NONE = 0;
	public RankingViewModel viewModel;
	public int          navigationBarColor;
	public int          darkStatusBarColor;
	/**
	 * Status bar colour found when the screen was created; onStop puts it back.
	 */
	public int          savedStatusBarColor;
	/**
	 * Content URI of the share picture. It stays null until the background render finishes, and is
	 * set back to null if writing fails.
	 */
	public Uri          imageUri = null;
	public String       quizType;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ergebnis);
	
		viewModel = new ViewModelProvider(this).get(RankingViewModel.class);
		
		quizType = getIntent().getStringExtra("welchesquiz");
		
		final Button          againButton     = findViewById(R.id.ergebnis_again);
		final Button          doneButton      = findViewById(R.id.ergebnis_done);
		TextView              quizTypeView    = findViewById(R.id.ergebnis_quiztype);
		final TextView        scoreView       = findViewById(R.id.ergebnis_score);
		final TextView        rankView        = findViewById(R.id.ergebnis_rang);
		final TextView        totalView       = findViewById(R.id.ergebnis_gesamt_textview);
		final ConstraintLayout parentLayout   = findViewById(R.id.ergebnis_constraint_parent);

		// Non-premium users without remaining premium test plays cannot replay. The daily quiz
		// case below disables replay for every non-premium user regardless of test plays.
		if (!viewModel.isPremium() && viewModel.getPremiumTest() <= 0) {
			againButton.setAlpha(0.5f);
			againButton.setEnabled(false);
		}

		String quizTypeString = null;

		// Sets the title, background, status and navigation bar colours per mode. A type matching
		// no case leaves the title null and both colours 0.
		switch (quizType) {
			case "tagesquiz":
				quizTypeString = getResources().getString(R.string.tagesquiz_title);
				parentLayout.setBackgroundColor(getResources().getColor(R.color.colorTagesquiz));
				darkStatusBarColor = getResources().getColor(R.color.colorTagesquizDark);
				againButton.setText(getResources().getString(R.string.loesungen));
				againButton.setTextColor(getResources().getColor(R.color.colorTagesquiz));
				if( !viewModel.isPremium() ) {
					againButton.setAlpha(0.5f);
					againButton.setEnabled(false);
				}
				navigationBarColor = getResources().getColor(R.color.colorTagesquiz);
				// daily reminder one day from now, or cancel it when reminders are switched off
				if (viewModel.repository.preferences.getBoolean("remindersetting", true)) {
					AlarmManager alarmManager = viewModel.alarmManager;
					long firstReminder = Instant.now().plus(Duration.ofDays(1L)).toEpochMilli();
					Application application = viewModel.getApplication();
					// Uses id 1 for the pending intent, the same id that cancelReminder receives
					// below, so switching reminders off targets this alarm.
					alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstReminder, AlarmManager.INTERVAL_DAY,
							AlarmReceiver.Companion.createPendingIntent(1, application));
				} else {
					viewModel.cancelReminder(1);
				}
				break;

			case "endlos":
				quizTypeString = getResources().getString(R.string.endlosmodus_title);
				againButton.setTextColor(getResources().getColor(R.color.colorEndlos));
				parentLayout.setBackgroundColor(getResources().getColor(R.color.colorEndlos));
				darkStatusBarColor = getResources().getColor(R.color.colorEndlosDark);
				// Shows the new-highscore badge when the round's points reach or tie the stored
				// endless highscore, but never for a score of 0.
				if (getIntent().getIntExtra("ergebnispunkte", 0) >= viewModel.repository.getEndlessHighscore() && getIntent().getIntExtra("ergebnispunkte", 0) > 0) {
					findViewById(R.id.ergbenis_newhighscore).setVisibility(View.VISIBLE);
				}
				navigationBarColor = getResources().getColor(R.color.colorEndlos);
				break;
			case "minimedatbms":
			case "minimedatkff":
			case "minimedat":
				quizTypeString = getResources().getString(R.string.minimedat_title);
				againButton.setTextColor(getResources().getColor(R.color.colorMiniMedAT));
				parentLayout.setBackgroundColor(getResources().getColor(R.color.colorMiniMedAT));
				darkStatusBarColor = getResources().getColor(R.color.colorMiniMedATDark);
				navigationBarColor = getResources().getColor(R.color.colorMiniMedAT);
				break;

			case "Fakten Lernen":
				quizTypeString = getResources().getString(R.string.allergieausweise);
				againButton.setTextColor(getResources().getColor(R.color.colorPrimary));
				parentLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
				againButton.setVisibility(View.GONE);
				darkStatusBarColor = getResources().getColor(R.color.colorPrimaryDark);
				navigationBarColor = getResources().getColor(R.color.colorPrimary);
				break;
			
			case "Figuren Lernen":
				quizTypeString = getResources().getString(R.string.fl);
				againButton.setTextColor(getResources().getColor(R.color.colorPrimary));
				parentLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
				againButton.setVisibility(View.GONE);
				darkStatusBarColor = getResources().getColor(R.color.colorPrimaryDark);
				navigationBarColor = getResources().getColor(R.color.colorPrimary);
				break;
		}
		
		// The learning modes never upload points or show a ranking.
		if (!quizType.equals("Fakten Lernen") && !quizType.equals("Figuren Lernen")) {

			//highscore übermittlung
			WorkManager.getInstance(this).getWorkInfosByTagLiveData("UploadPointsWorker").observe(this, new Observer<List<WorkInfo>>() {
				@Override
				public void onChanged(List<WorkInfo> workInfos) {
					// An empty list means no upload is queued, so highscores load at once.
					// Otherwise it waits until the most recent job for the tag is in a finished
					// state.
					if (workInfos.size() > 0) {
						if (!workInfos.get(workInfos.size() - 1).getState().isFinished()) return;
					}
					viewModel.loadHighscores();
					// Once the upload is done, the finished work records are pruned and this
					// observer unregisters, so highscores load only once per screen.
					WorkManager.getInstance(ErgebnisActivity.this).pruneWork();
					WorkManager.getInstance(ErgebnisActivity.this).getWorkInfosByTagLiveData("UploadPointsWorker").removeObserver(this);
				}
			});

			viewModel.highscores.observe(this, new ErgebnisActivityOwner(this) {
				// Kept across callbacks so the fade-in is not restarted while it is still running.
				AnimatorSet animatorSet = new AnimatorSet();

				@Override
				public void onChanged(APIResponse<MyHighscores> response) {
					// Only reacts to a response whose status has ordinal 0 and which carries data.
					// Other responses are ignored and the observer stays registered.
					if (response.getStatus().ordinal() == 0 && response.getData() != null) {

						int points = 0;
						int rank = 0;

						switch (getIntent().getStringExtra("welchesquiz")) {
							case "tagesquiz":
								points = response.getData().getChallange();
								rank = response.getData().getChxrank();

								// ask for a rating once, after a good result
								int resultPoints = getIntent().getIntExtra("ergebnispunkte", 0);
								boolean hasAsked = true;
								// The rating dialog needs more than 20 daily quiz points in total
								// and more than 4 points this round. Setting "wasrated" before
								// showing it means the dialog appears at most once per install.
								if (points > 20 && resultPoints > 4) {
									AppRepository repository = viewModel.repository;
									if (!repository.preferences.getBoolean("wasrated", false)) {
										repository.putBoolean("wasrated", true);
										hasAsked = false;
									}
								}

								if (!hasAsked) {
									RateDialogFragment fragment = new RateDialogFragment();
									fragment.show(getSupportFragmentManager(), null);
								}

								break;
							case "endlos":
								points = response.getData().getDie();
								rank = response.getData().getDierank();
								break;
							case "minimedatbms":
							case "minimedatkff":
							case "minimedat":
								points = response.getData().getTotal();
								rank = response.getData().getTotalrank();
								break;
						}

						scoreView.setText(String.valueOf(points));
						rankView.setText(String.valueOf(rank));

						// Fades in the score, rank and their labels together over the platform's
						// long animation time.
						if (!animatorSet.isRunning()) {
							animatorSet = new AnimatorSet();
							animatorSet.play(ObjectAnimator.ofFloat(scoreView, View.ALPHA, 0.0f, 1.0f))
									.with(ObjectAnimator.ofFloat(rankView, View.ALPHA, 0.0f, 1.0f))
									.with(ObjectAnimator.ofFloat(totalView, View.ALPHA, 0.0f, 1.0f))
									.with(ObjectAnimator.ofFloat(findViewById(R.id.imageView7), View.ALPHA, 0.0f, 1.0f))
									.with(ObjectAnimator.ofFloat(findViewById(R.id.imageView8), View.ALPHA, 0.0f, 1.0f))
									.with(ObjectAnimator.ofFloat(findViewById(R.id.textView10), View.ALPHA, 0.0f, 1.0f));
							animatorSet.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
							animatorSet.setInterpolator(new DecelerateInterpolator());
							animatorSet.start();

							if("tagesquiz".equals(quizType) && !viewModel.isPremium()) {
								final int maxQuestions = 8;
								int gratisPoints = viewModel.repository.preferences.getInt("gratisspielpoints", 0);
								int P = points;
								int level = 0;
								// Walks the level thresholds: the first level costs 8 points, and
								// level n≥1 costs n×8. Example: points=20 gives P 20→12→4→−12 and
								// level 3, so level ends at 2. With points=16, P reaches exactly 0
								// at level 2, which is bumped to 3 and becomes 2, so a level
								// counts as soon as its threshold is met.
								while (P > 0) {
									P -= Math.max(1, level) * maxQuestions;
									level++;
									if (P == 0) level++;
								}
								level = level - 1;
								// A level below the stored value is saved as 0 rather than
								// lowering the count.
								if (level < gratisPoints) level = 0;
								viewModel.repository.putInt("gratisspielpoints", level);
								int nextLevel = Math.max(1, gratisPoints) * maxQuestions;
								LevelProgress info;

								// Each newly reached level adds one premium test play. Example:
								// stored 0 and level 2 add 2 to the current premium test count,
								// and the popup gets −1 with 20−(−12)=32.
								if (level > gratisPoints) {
									int premiumTest = level - gratisPoints + viewModel.getPremiumTest();
									viewModel.repository.putInt("premiumtest", premiumTest);
									info = new LevelProgress(-1, points - P);
								}
								else {
									// With P=0 the progress is
									// (nextLevel−nextLevel)×100/nextLevel, which is 0. Example
									// with stored 0 and points=5: P=−3, nextLevel=8, giving
									// (8−3)×100/8=62 and 5+3=8.
									if (P == 0) P = -nextLevel;
									info = new LevelProgress((nextLevel + P) * 100 / nextLevel, points - P);
								}

								// A negative percent switches the popup to the unlock message and
								// hides the target, progress bar and star.
								if (info.percent < 0) {
									findViewById(R.id.popup_unlock).setVisibility(View.VISIBLE);
									findViewById(R.id.popup_ziel).setVisibility(View.GONE);
									findViewById(R.id.popup_progressbar).setVisibility(View.GONE);
									findViewById(R.id.popup_star).setVisibility(View.GONE);
									((TextView) findViewById(R.id.popup_text)).setText(getResources().getString(R.string.gratisPremiumSpielUnlocked));
								}
								else {
									((TextView) findViewById(R.id.popup_ziel)).setText(String.valueOf(info.goal));
									((ProgressBar) findViewById(R.id.popup_progressbar)).setProgress(info.percent);
								}

								int shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
								final ConstraintLayout layout = findViewById(R.id.gratisGamePopup);
								final AnimatorSet set = new AnimatorSet();
								// The popup's height is read at this moment. It slides in from
								// above its own height, stays 4000 ms, then slides back up.
								final ObjectAnimator anim1 = ObjectAnimator.ofFloat(layout, View.TRANSLATION_Y, -layout.getHeight(), 0);
								anim1.setDuration(shortAnimationDuration);
								final ObjectAnimator anim2 = ObjectAnimator.ofFloat(layout, View.TRANSLATION_Y, 0, -layout.getHeight());
								anim2.setStartDelay(4000);
								anim2.setDuration(shortAnimationDuration);
								set.playSequentially(anim1, anim2);
								set.addListener(new ShowLayoutListener(this, layout));
								set.addListener(new HideLayoutListener(this, layout));

								// Hands the popup animation to MainThreadTask from a Timer thread
								// after 500 ms.
								new Timer().schedule(new MainThreadTask(this, set), 500);
							}
						}
						scoreView.setVisibility(View.VISIBLE);
						rankView.setVisibility(View.VISIBLE);
						totalView.setVisibility(View.VISIBLE);
						findViewById(R.id.imageView7).setVisibility(View.VISIBLE);
						findViewById(R.id.imageView8).setVisibility(View.VISIBLE);
						findViewById(R.id.textView10).setVisibility(View.VISIBLE);

						// Unregisters after the first successful response, so later updates never
						// change the shown score.
						viewModel.highscores.removeObserver(this);

					}
				}
			});
		}
		
		savedStatusBarColor = getWindow().getStatusBarColor();
		getWindow().setStatusBarColor(darkStatusBarColor);
		getWindow().setNavigationBarColor(navigationBarColor);
		
		quizTypeView.setText(quizTypeString);
		
		TextView pointsView = findViewById(R.id.ergebnis_points);
		// Shows this round's points from the intent, not the server total shown in the score view.
		pointsView.setText(String.valueOf(getIntent().getIntExtra("ergebnispunkte", NONE)));
		
		TextView maxView = findViewById(R.id.ergebnis_maxquestions);
		// Endless mode has no maximum, so the slash and maximum are hidden and the total label
		// reads as highscore.
		if ("endlos".equals(quizType)) {
			maxView.setVisibility(View.GONE);
			findViewById(R.id.ergebnis_slash_textview).setVisibility(View.GONE);
			totalView.setText(getResources().getString(R.string.ergebnis_highscore));
		} else {
			maxView.setText(String.valueOf(getIntent().getIntExtra("maxfragen", NONE)));
		}
		
		againButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the listener first keeps a quick double tap from starting two quiz
				// activities or decrementing test plays twice.
				v.setOnClickListener(null);
			
				ArrayList<Integer> qids = null, aids = null;
				// Only the daily quiz passes the question and answer id lists back into
				// QuizActivity, where the button is labelled as solutions.
				if("tagesquiz".equals(quizType)) {
					qids = getIntent().getIntegerArrayListExtra("qids");
					aids = getIntent().getIntegerArrayListExtra("aids");
				}

				startActivity(QuizActivity
						.createIntent(ErgebnisActivity.this, quizType, null, qids, aids));
				
				// Uses up one premium test play for each replay, then closes this screen.
				viewModel.decrementPremiumTest();

				finish();
			}
		});
		
		doneButton.setOnClickListener(new ClickActionListener(ErgebnisActivity.this, (ImageView) findViewById(R.id.adImageView)));
		
		//konfetti
		final ImageView konfetti = findViewById(R.id.finished_konfetti);
		final ImageView finished = findViewById(R.id.finished);
		AnimatorSet animatorSet = new AnimatorSet();
		// The finished image grows from 70 % to full size while the confetti grows from 0 past 110
		// % and settles at 100 %, all within 700 ms.
		animatorSet.play(ObjectAnimator.ofFloat(finished, View.SCALE_X, 0.7f, 1.0f, 1.0f))
				.with(ObjectAnimator.ofFloat(finished, View.SCALE_Y, 0.7f, 1.0f, 1.0f))
				.with(ObjectAnimator.ofFloat(konfetti, View.SCALE_X, 0.0f, 1.1f, 1.0f))
				.with(ObjectAnimator.ofFloat(konfetti, View.SCALE_Y, 0.0f, 1.1f, 1.0f));
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.setDuration(700);
		animatorSet.start();
		
		// Started after the title text and colours are set above, since the picture reads both.
		new Thread(this::saveSharePicture).start();

		findViewById(R.id.sharePic).setOnClickListener(new ResultActionListener(ErgebnisActivity.this, 0));

		// The ad image and its close button are wired up only for non-premium users. The image is
		// loaded without using or storing cache.
		if(!viewModel.isPremium()) {
			findViewById(R.id.closeAd).setOnClickListener(new ResultActionListener(ErgebnisActivity.this, 1));

			ImageView adImageView = findViewById(R.id.adImageView);
			Picasso.get()
					.load(getString(R.string.adImage))
					.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
					.fit()
					.centerInside()
					.into(adImageView, new ResultAdBinder(this, adImageView));
		}
	}

	/**
	 * The highscore observer; the free-game popup's listeners reach the activity through it.
	 */
	public abstract static class ErgebnisActivityOwner implements Observer<APIResponse<MyHighscores>> {
		/**
		 * Held by the popup's listeners and MainThreadTask, which get the observer passed as
		 * "this".
		 */
		public final ErgebnisActivity activity;

		ErgebnisActivityOwner(ErgebnisActivity activity) {
			this.activity = activity;
		}
	}

	// Draws the share picture (mode and points on the mode's colour), saves it as a PNG in the cache
	// and keeps its content URI for the share button.
	void saveSharePicture() {
		// The 600×600 canvas puts both lines centred at x=300: the title at baseline 240 and the
		// points at baseline 420.
		Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(navigationBarColor);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(48);
		canvas.drawText(String.valueOf(((TextView) findViewById(R.id.ergebnis_quiztype)).getText()), 300, 240, paint);
		paint.setTextSize(140);
		canvas.drawText(String.valueOf(getIntent().getIntExtra("ergebnispunkte", NONE)), 300, 420, paint);
		// Always the same cache file, so each result overwrites the previous picture. The parent
		// directory is created first in case it is missing.
		File file = new File(getCacheDir(), "share/ergebnis.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// The authority is the package name plus ".fileprovider" and must match the provider
			// that serves the cache path.
			imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
		} catch (IOException e) {
			imageUri = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reapplies the mode's dark colour each time the screen becomes visible again after onStop
		// restored the old one.
		getWindow().setStatusBarColor(darkStatusBarColor);
	}

	@Override
	public void onStop() {
		super.onStop();
		getWindow().setStatusBarColor(savedStatusBarColor);
	}
}
