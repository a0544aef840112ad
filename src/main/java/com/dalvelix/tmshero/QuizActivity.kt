/*
 * Hosts one quiz or memorizing session, chosen by the "which" extra, and styles its top bar,
 * status bar and counters to match. The "ammerken" mode builds 15 person records from database
 * queries, stores them as JSON with a ready time, and shows them on a screen that closes when a
 * countdown ends. The "flmerken" mode stores a ready time and a learn index before its own timed
 * screen. Every other mode wires view-model observers and starts the quiz through QuizViewModel.
 * onDestroy schedules an alarm for the stored ready time of a memorizing mode, and createIntent
 * builds the intent that onCreate reads back.
 */
package com.dalvelix.tmshero

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import app.quiz.EntryComparator
import app.quiz.IdCardsFragment
import app.quiz.LearnFragment
import app.quiz.PersonRecord
import app.quiz.QuizAnimCancelObserver
import app.quiz.QuizClickListener
import app.quiz.QuizFragmentObserver
import app.quiz.QuizViewModel
import com.google.gson.Gson
import databinding.ActivityQuizBinding
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlin.random.Random

class QuizActivity : AppCompatActivity() {
  lateinit var binding: ActivityQuizBinding
  lateinit var quizViewModel: QuizViewModel
  /**
   * Raw "which" extra; a missing extra becomes the string "null" through toString, so it falls
   * into the generic quiz branch and the default styling.
   */
  lateinit var which: String
  /**
   * Read from the "month" extra, which createIntent never sets, so intents built there leave it
   * null and give start an empty quiz name.
   */
  var month: String? = null
  /**
   * Window color saved in onCreate before it is replaced, so onStop can restore it while the
   * activity is hidden.
   */
  var originalStatusBarColor: Int = 0
  var statusBarColor: Int = 0
  /**
   * Countdown on the progress bar; exposed as a plain field for Java callers and torn down in
   * onDestroy.
   */
  @JvmField var progressAnimator: ObjectAnimator? = null
  /**
   * Armed by a first back press and cleared after 3000 ms, or when a progress animation starts.
   */
  var backPressPending = false
  /** Closes a memorizing screen when its time is up while animations are off. */
  private val closeHandler = Handler(Looper.getMainLooper())

  /**
   * Two presses within three seconds are needed to leave: the first only warns, the second saves
   * progress before finishing.
   */
  override fun onBackPressed() {
    if (!backPressPending) {
      Toast.makeText(this, resources.getString(R.string.sure_back), Toast.LENGTH_SHORT).show()
      backPressPending = true
      Handler(Looper.getMainLooper()).postDelayed({ backPressPending = false }, 3000)
    } else {
      backPressPending = false
      quizViewModel.quizManager.saveProgress()
      finish()
    }
  }

  /**
   * The mode branch must run before the styling below, because startProgressAnimation and the
   * "tagesquiz" check read state that the branch sets up.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityQuizBinding.inflate(layoutInflater)
    setContentView(binding.root)
    which = intent.getStringExtra("which").toString()
    month = intent.getStringExtra("month")
    quizViewModel = ViewModelProvider(this)[QuizViewModel::class.java]
    // ───────────────────────────────────────────────────────────────────────
    // "ammerken": build 15 random person records and store them as JSON
    // ───────────────────────────────────────────────────────────────────────
    if (which == "ammerken") {
      startProgressAnimation(ANIM_DURATION_AMMERKEN)

      val prefs = quizViewModel.preferences

      // Each query runs on its own single-thread executor, and get blocks until it returns, so all
      // lists are filled before records are built.
      val keys = Executors.newSingleThreadExecutor()
        .submit(Callable { prefs.questionsDao.names() }).get()
      // Adds values in triples and stops at 15, so the list always holds five distinct values,
      // each three times in a row, for example [40,40,40,71,71,71,…].
      val dates = mutableListOf<Int>().apply {
        // random values between 25 and 85, each used for three records
        while (size < 15) {
          val d = (25..85).random()
          if (!contains(d)) {
            add(d); add(d); add(d)
          }
        }
      }

      // ---- pick one of the two texts per entry at random ----
      val names = mutableListOf<String>()
      val nameFlags = mutableListOf<Boolean>()
      // Needs at least 15 entries; nameFlags records which of the two texts was used, so each
      // record knows whether it got the title.
      Executors.newSingleThreadExecutor()
        .submit(Callable { prefs.questionsDao.berufe() }).get()
        .forEach { titledText ->
          val flag = Random.nextBoolean()
          nameFlags += flag
          names += if (flag) titledText.title else titledText.text
        }

      val weekdays = Executors.newSingleThreadExecutor()
        .submit(Callable { prefs.questionsDao.eigenschaft() }).get().toMutableList()
      // Inserting at fixed positions copies the first element twice and the last twice; the query
      // must return at least 8 rows or add(9, …) throws, and at least 11 so that index 14 exists.
      weekdays.add(6, weekdays.first())
      weekdays.add(9, weekdays.first())
      weekdays.add(3, weekdays.last())
      weekdays.add(6, weekdays.last())

      val months = Executors.newSingleThreadExecutor()
        .submit(Callable { prefs.questionsDao.krankheit() }).get().toMutableList()
      // Same pattern with offsets one higher; at least 9 rows keep add(10, …) in range, and at
      // least 11 give the 15 entries read below.
      months.add(7, months.first())
      months.add(10, months.first())
      months.add(4, months.last())
      months.add(7, months.last())

      // ---- assemble into PersonRecord ----
      val qaList = mutableSetOf<PersonRecord>()
      // Element i of every list goes into record i, so the lists stay aligned by position.
      while (qaList.size < 15) {
        val i = qaList.size
        qaList += PersonRecord(keys[i], dates[i], names[i], weekdays[i], months[i], nameFlags[i])
      }
      val sorted = qaList.sortedWith(EntryComparator())
      // Sorted with EntryComparator before being saved as JSON under "amgson".
      prefs.sharedPreferences.edit().putString("amgson", Gson().toJson(sorted)).apply()

      // ---- set wait-time, rounded to the nearest minute ----
      prefs.setLong(
        "amwait",
        LocalDateTime.now().plusMinutes(66).run {
          // second is read from the untruncated time, so 11:06:45 becomes 11:07 and 11:06:20
          // becomes 11:06; the wall-clock value is then stored as epoch seconds at offset zero,
          // not the real instant.
          truncatedTo(ChronoUnit.MINUTES).let { if (second >= 30) it.plusMinutes(1) else it }
        }.toEpochSecond(ZoneOffset.ofHours(0))
      )

      supportFragmentManager.beginTransaction()
        .replace(R.id.quiz_fragment_container, IdCardsFragment()).commit()

      // ───────────────────────────────────────────────────────────────────────
      // "flmerken": set the wait-time and store the index to learn
      // ───────────────────────────────────────────────────────────────────────
    } else if (which == "flmerken") {
      // Starts the four-minute countdown before the ready time and learn index are saved.
      startProgressAnimation(ANIM_DURATION_FLMERKEN)

      val prefs = quizViewModel.preferences
      // set wait-time, rounded to the nearest minute
      prefs.setLong(
        "flwait",
        LocalDateTime.now().plusMinutes(64).run {
          truncatedTo(ChronoUnit.MINUTES).let { if (second >= 30) it.plusMinutes(1) else it }
        }.toEpochSecond(ZoneOffset.ofHours(0))
      )
      // Blocks until the DAO returns the index, which is then stored under "fl".
      val learnIndex = Executors.newSingleThreadExecutor()
        .submit(Callable { prefs.questionsDao.learnIndex() }).get()
      prefs.setInt("fl", learnIndex)

      supportFragmentManager.beginTransaction()
        .replace(R.id.quiz_fragment_container, LearnFragment()).commit()

      // ───────────────────────────────────────────────────────────────────────
      // All other quizzes: observe the view model and start the quiz
      // ───────────────────────────────────────────────────────────────────────
    } else {
      // Both observers take the activity so they can swap fragments and cancel animations as the
      // view model reports events.
      quizViewModel.nextQuestionEvent.observe(this, QuizFragmentObserver(this))
      quizViewModel.answeredEvent.observe(this, QuizAnimCancelObserver(this))

      val quizName = month ?: ""
      val cat = intent.getStringExtra("cat")
      val questionIds = intent.getIntegerArrayListExtra("qids")
      val answerIds = intent.getIntegerArrayListExtra("aids")
      quizViewModel.start(which, quizName, cat, questionIds)
      // The restored answer selection replaces selectedIndices only after start has run, and only
      // when "aids" was passed.
      answerIds?.let { quizViewModel.selectedIndices = it.toMutableList() }
    }
    // ───────────────────────────────────────────────────────────────────────
    // Generic UI setup (quiz, minimedat, etc.)
    // ───────────────────────────────────────────────────────────────────────
    val constraintBar: LinearLayout = binding.quizConstraintBar
    // Primary colors are the defaults; the when below overrides them only for the modes with their
    // own color.
    constraintBar.setBackgroundColor(
      ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
    )
    statusBarColor = ResourcesCompat.getColor(resources, R.color.colorPrimaryDark, null)
    when (which) {
      "tagesquiz" -> {
        constraintBar.setBackgroundColor(
          ResourcesCompat.getColor(resources, R.color.colorTagesquiz, null)
        )
        binding.quizHighscoreTextview.setTextColor(
          ResourcesCompat.getColor(resources, R.color.colorTagesquiz, null)
        )
        statusBarColor = ResourcesCompat.getColor(resources, R.color.colorTagesquizDark, null)

        // A finished daily quiz has nothing left to count, so its bar and star are hidden.
        if (quizViewModel.quizManager.finished) {
          hideProgress()
        }

      }

      "endlos" -> {
        constraintBar.setBackgroundColor(
          ResourcesCompat.getColor(resources, R.color.colorEndlos, null)
        )
        statusBarColor = ResourcesCompat.getColor(resources, R.color.colorEndlosDark, null)
        // Endless mode has no question limit, so the maximum shows as infinity and the progress
        // bar and star are removed.
        binding.ergebnisMaxquestions.text = "∞"
        binding.quizProgressbar.visibility = View.GONE
        binding.quizPointsStar.visibility = View.GONE
        binding.quizFragmentContainer.visibility = View.VISIBLE
        binding.quizHighscoreTextview.setTextColor(
          ResourcesCompat.getColor(resources, R.color.colorText, null)
        )

      }

      "Figuren Lernen", "Fakten Lernen" -> {
      }

      "minimedat", "minimedatbms", "minimedatkff" -> {
        constraintBar.setBackgroundColor(
          ResourcesCompat.getColor(resources, R.color.colorMiniMedAT, null)
        )
        binding.quizHighscoreTextview.setTextColor(
          ResourcesCompat.getColor(resources, R.color.colorMiniMedAT, null)
        )
        statusBarColor = ResourcesCompat.getColor(resources, R.color.colorMiniMedATDark, null)
      }

      "ammerken", "flmerken" -> {
        // hide the quiz counters in the memorizing modes
        binding.quizQuestionCount.visibility = View.INVISIBLE
        binding.quizPointsStar.visibility = View.INVISIBLE
        binding.quizPointsConstraint.visibility = View.INVISIBLE
        binding.quizFaecherFinish.apply {
          visibility = View.VISIBLE
          setOnClickListener(QuizClickListener(this@QuizActivity, 0))
        }
      }

      else -> {
        binding.quizFaecherFinish.apply {
          visibility = View.VISIBLE
          setOnClickListener(QuizClickListener(this@QuizActivity, 1))
        }
        binding.quizQuestionCount.visibility = View.GONE
        hideProgress()

      }
    }

    // Saved before overwriting so that onStop can restore it and onStart can reapply the mode
    // color.
    originalStatusBarColor = window.statusBarColor
    window.statusBarColor = statusBarColor
    window.navigationBarColor = ContextCompat.getColor(this, R.color.colorSettingsBackground)

  }


  /**
   * onDestroy also runs when a memorizing screen finishes on its own timer, so its alarm is set in
   * either case.
   */
  override fun onDestroy() {
    super.onDestroy()
    // A screen left before its time is up stops the countdown, so it no longer holds or finishes
    // this activity.
    progressAnimator?.removeAllListeners()
    progressAnimator?.cancel()
    closeHandler.removeCallbacksAndMessages(null)
    if (which == "ammerken") {
      val app = quizViewModel.getApplication<Application>()
      val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      // Converts the time left until the stored ready time into an epoch millisecond value; if
      // that time has already passed the difference is negative, and AlarmManager fires an alarm
      // with a past time at once.
      val notificationTime =
        Instant.now().plusMillis(
          Duration.between(LocalDateTime.now(), quizViewModel.preferences.amWait).toMillis()
        ).toEpochMilli()
      val notifyIntent = AlarmReceiver.createBroadcastIntent(2, app)
      // From API 23 setAndAllowWhileIdle lets the wake-up alarm fire even while the device is
      // idle; older versions use plain set.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notificationTime, notifyIntent)
      else
        am.set(AlarmManager.RTC_WAKEUP, notificationTime, notifyIntent)
    } else if (which == "flmerken") {
      val app = quizViewModel.getApplication<Application>()
      val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      val notificationTime =
        Instant.now().plusMillis(
          Duration.between(LocalDateTime.now(), quizViewModel.preferences.flWait).toMillis()
        ).toEpochMilli()
      val notifyIntent = AlarmReceiver.createBroadcastIntent(3, app)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notificationTime, notifyIntent)
      else
        am.set(AlarmManager.RTC_WAKEUP, notificationTime, notifyIntent)
    }
  }

  override fun onStart() {
    super.onStart()
    window.statusBarColor = statusBarColor
  }

  override fun onStop() {
    super.onStop()
    window.statusBarColor = originalStatusBarColor
  }

  fun hideProgress() {
    binding.quizProgressbar.visibility = View.GONE
    binding.quizPointsStar.visibility = View.GONE
  }

  /**
   * Endless mode shows the stored highscore, the regular mode shows the count of correct answers,
   * and any other mode leaves the text as it is.
   */
  fun updatePointsText() {
    if ("endlos" == this.which)
      binding.quizHighscoreTextview.text = quizViewModel.preferences.endlessHighscore.toString()
    else if (quizViewModel.isRegMode) {
      binding.quizHighscoreTextview.text = quizViewModel.quizManager.correctCount.toString()
    }
  }

  /**
   * duration is in milliseconds and is also used as the bar maximum, so the bar counts down from
   * full to zero in one-millisecond steps.
   */
  fun startProgressAnimation(duration: Int) {
    val vm = quizViewModel
    when {
      // Timed modes: count the progress bar down over the given duration
      vm.isRegMode || which == "ammerken" || which == "flmerken" -> {
        binding.ergebnisMaxquestions.text = vm.quizManager.fragenCount.toString()
        binding.quizProgressbar.max = duration
        binding.quizProgressbar.progress = binding.quizProgressbar.max
        progressAnimator = ObjectAnimator.ofInt(binding.quizProgressbar, "progress", 0).apply {
          val value = Settings.Global.getFloat(contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
          // The system multiplies animator durations by this scale, so dividing first keeps real
          // time at the given duration; with scale 0.5, 360000 becomes 720000, which plays back in
          // 360000 ms. With scale 0 the Float division gives Infinity, which toLong turns into
          // Long.MAX_VALUE.
          this.duration = duration.div(value).toLong()
          interpolator = LinearInterpolator()
          // the memorizing modes close when the time is up
          if (which == "ammerken" || which == "flmerken")
            addListener(object : Animator.AnimatorListener {
              override fun onAnimationEnd(animation: Animator) {
                // With animations off (scale 0) the animator ends at once, so the screen closes
                // after the given duration instead.
                if (value == 0f) {
                  // Stays pending on closeHandler, which onDestroy clears if the screen is left
                  // sooner.
                  closeHandler.postDelayed({ finish() }, duration.toLong())
                  return
                }
                finish()
              }

              override fun onAnimationStart(animation: Animator) {}
              override fun onAnimationCancel(animation: Animator) {}
              override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        progressAnimator?.start()
      }

      // A finished quiz with no countdown still shows its total question count.
      vm.quizManager.finished -> {
        binding.ergebnisMaxquestions.text = vm.quizManager.fragenCount.toString()
      }
    }
    // Common for all cases
    binding.ergebnisPoints.text = vm.quizManager.questionIndex.toString()
    updatePointsText()
    // A new countdown or question cancels any half-finished back-press confirmation.
    backPressPending = false
  }
  companion object {
    /**
     * Six minutes in milliseconds (360000); FLMERKEN is four minutes (240000).
     */
    const val ANIM_DURATION_AMMERKEN = 6 * 60 * 1000
    const val ANIM_DURATION_FLMERKEN = 4 * 60 * 1000

    /** The companion, under the name the Java callers use. */
    @JvmField val companion = this

    /**
     * Extras that are null are left out, so onCreate reads them back as null; the lists are copied
     * into ArrayList because putIntegerArrayListExtra takes only that type.
     */
    @JvmStatic
    @JvmOverloads
    fun createIntent(
      context: Context,
      which: String,
      cat: String? = null,
      qidx: List<Int>? = null,
      aidx: List<Int>? = null
    ) = Intent(context, QuizActivity::class.java).apply {
      putExtra("which", which)
      cat?.let {
        putExtra("cat", it)
      }
      qidx?.let {
        putIntegerArrayListExtra("qids", ArrayList(it)) //questionIds
      }
      aidx?.let {
        putIntegerArrayListExtra("aids", ArrayList(it)) //answerIds
      }
    }

    /** createIntent as FaecherClickListener calls it; the mask of arguments left out (28) needs nothing more. */
    fun newIntentWithDefaults(companion: Companion, context: Context?, which: String, cat: String?, qidx: List<Int>?, aidx: List<Int>?, defaults: Int) =
      createIntent(context!!, which, cat, qidx, aidx)

    /** newIntentWithDefaults under the name ClickActionListener calls. */
    @JvmName("buildIntent\$default")
    fun buildIntentWithDefaults(companion: Companion, context: Context?, which: String, cat: String?, qidx: List<Int>?, aidx: List<Int>?, defaults: Int) =
      newIntentWithDefaults(companion, context, which, cat, qidx, aidx, defaults)

    /**
     * Runs once when the companion is first loaded, so AppCompat can inflate vector drawables from
     * resources before any quiz screen builds its views.
     */
    init {
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
  }
}
