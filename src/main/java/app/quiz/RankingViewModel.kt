/*
 * Holds the ranking and quiz screens' server state as MediatorLiveData wrapped in APIResponse,
 * plus helpers that read account, premium and update flags from the repository's preferences. Each
 * load method enqueues a request whose callback fills a fresh MutableLiveData. That live data is
 * added as a source to the matching mediator, and the source removes itself on its first value and
 * turns the result into SUCCESS or ERROR. Purchases are consumed through the shared billing
 * client. Ranking text with ** markers becomes bold spans through boldFormat.
 */
package app.quiz

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.dalvelix.tmshero.APIResponse
import com.dalvelix.tmshero.AlarmReceiver
import com.dalvelix.tmshero.Arch
import com.dalvelix.tmshero.Chx
import com.dalvelix.tmshero.ChxStart
import com.dalvelix.tmshero.MyHighscores
import com.dalvelix.tmshero.R
import com.dalvelix.tmshero.Ranking
import com.dalvelix.tmshero.RoundCall as LoginState
import java.net.URLEncoder
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import kotlin.math.max

/** The stored id token (AppRepository.getNewIdToken). */
private val AppRepository.myIdtoken: String get() = newIdToken

class RankingViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    val repository = AppRepository(application)
    /**
     * The screens observe these mediators; the load methods below set a LOADING placeholder only
     * when no value exists yet, so a refresh keeps the previous result visible until the new one
     * arrives.
     */
    @JvmField
    val rankings = MediatorLiveData<APIResponse<Ranking>>()
    @JvmField
    val archive = MediatorLiveData<APIResponse<Arch>>()
    @JvmField
    val highscores = MediatorLiveData<APIResponse<MyHighscores>>()
    @JvmField
    val chxStart = MediatorLiveData<APIResponse<ChxStart>>()
    @JvmField
    val chx = MediatorLiveData<APIResponse<Chx>>()
    @JvmField
    val friends = MediatorLiveData<APIResponse<LoginState>>()
    /**
     * The round call's answer (friends) as the signed-out flag that the dashboard and UpdateActivity
     * observe; a failed call, which friends reports as SUCCESS without data, becomes ERROR.
     */
    @JvmField
    val responsePayload = MediatorLiveData<APIResponse<Flag>>().apply {
        // Example: friends SUCCESS with signedout null becomes SUCCESS with Flag(false), and
        // LOADING passes through with null data.
        addSource(friends) { response ->
            val data = response.data
            value = if (response.status == APIResponse.ResponseStatus.SUCCESS && data == null) APIResponse(APIResponse.ResponseStatus.ERROR, null)
                else APIResponse(response.status, data?.let { Flag(it.signedout == true) })
        }
    }
    @JvmField
    var skuDetails = MediatorLiveData<SkuDetails>()
    @JvmField
    val billingClient = BillingClient.newBuilder(application).setListener(BillingCallbacks(this, 0)).enablePendingPurchases().build()
    @JvmField
    val alarmManager = application.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    @JvmField
    val context: Application = application
    /** The ranking screen reads these live data under these names. */
    @JvmField
    val getRankings = rankings
    @JvmField
    val getHighscores = highscores
    @JvmField
    val getArchive = archive

    companion object {
        // Removes the ** markers and makes the text between each pair bold
        @JvmStatic
        fun boldFormat(contentData: String): SpannableStringBuilder {
            var data = contentData
            // Markers are measured on a copy that loses each marker as it is found, so the indices
            // match the stripped text. Example: "a **b** c" becomes "a b c"; start is 2, end is 3
            // after the first marker goes, and only "b" is bolded.
            val features = SpannableStringBuilder(contentData.replace("\\*\\*".toRegex(), ""))
            while (data.contains("**")) {
                val start: Int = data.indexOf("**")
                data = data.replaceFirst("\\*\\*".toRegex(), "")
                val end: Int = data.indexOf("**")
                data = data.replaceFirst("\\*\\*".toRegex(), "")
                // A lone marker (end -1) is only removed; no span is set for it.
                if (end >= 0) {
                    features.setSpan(
                        StyleSpan(Typeface.BOLD),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            return features
        }
    }

    fun accountState(): Int {
        // An empty list takes precedence over the wait time. Without any entries the state is 1,
        // even while the wait time lies in the future.
        return if (repository.getAmList().isEmpty()) {
            1
        } else if (repository.getAmWait().isAfter(LocalDateTime.now())) {
            2
        } else {
            3
        }
    }

    fun expiryDate(): LocalDateTime = repository.getAmWait()
    fun getAmPhase(): Int = accountState()
    fun getAmPhaseEnd(): LocalDateTime = expiryDate()

    /**
     * AlarmManager cancels only alarms whose intent matches this one, so the id must be the one
     * the alarm was set with.
     */
    fun cancelAlarm(id: Int) = alarmManager.cancel(AlarmReceiver.createBroadcastIntent(id, getApplication<Application>()))
    fun cancelReminder(id: Int) = cancelAlarm(id)
    /**
     * Counts whole days from midnight UTC today to the stored time. Example: a time 36 hours after
     * midnight gives 1. A missing value defaults to now, which gives 0, and a past time gives a
     * negative count.
     */
    fun daysUntilNextMed(): Long = Duration.between(
        Instant.now().truncatedTo(ChronoUnit.DAYS),
        Instant.ofEpochMilli(repository.prefs.getLong("nextmedat", Instant.now().toEpochMilli()))
    ).toDays()
    /**
     * A count of -1 yields state 1 regardless of the wait time; otherwise the state is 2 while the
     * wait time is ahead and 3 once it has passed.
     */
    fun medState(): Int = when {
        repository.flCount == -1 -> 1
        repository.flWait.isAfter(LocalDateTime.now()) -> 2
        else -> 3
    }
    fun medExpiry(): LocalDateTime = repository.flWait
    fun getFlPhase(): Int = medState()
    fun getFlPhaseEnd(): LocalDateTime = medExpiry()

    /**
     * Example: appversion 5 with a stored minappversion 6 requires an update; without a stored
     * value the minimum is 1.
     */
    fun isUpdateRequired(): Boolean = getApplication<Application>().resources.getInteger(R.integer.appversion) < repository.prefs.getInt("minappversion", 1)
    fun needsUpdate(): Boolean = isUpdateRequired()

    /**
     * The id token is URL-encoded as UTF-8 before it is put into the string resource, after the
     * given type.
     */
    fun friendsIdToken(type: String): String = getApplication<Application>().getString(R.string.friendsIdToken, type, URLEncoder.encode(repository.myIdtoken, "utf-8"))
    fun friendsIdToken2(type: String): String = friendsIdToken(type)
    fun friendsUrl(): String = getApplication<Application>().getString(R.string.friendsURL, friendsIdToken("?"))

    /** Fetches the remote values and the signed-out flag (the round call). */
    fun updateSoftKey() = loadFriends()

    /**
     * Each call adds its own one-shot source. A reply carrying a non-blank error becomes ERROR,
     * while any other reply, even one without data, is SUCCESS; responsePayload turns that empty
     * case into ERROR.
     */
    fun loadFriends() {
        if (friends.value == null) {
            friends.value = APIResponse(APIResponse.ResponseStatus.LOADING,null)
        }
        val liveData = MutableLiveData<APIResponse<LoginState>>()
        repository.api.getFriends("API_KEY_PLACEHOLDER", repository.myIdtoken, "Android").enqueue(RoundCallCallback(liveData, repository))
        friends.addSource(liveData) { response ->
            with(friends) {
                removeSource(liveData)
                if (response?.data != null && !response.data.error.isNullOrBlank()) {
                    setValue(APIResponse(APIResponse.ResponseStatus.ERROR, null))
                } else {
                    setValue(APIResponse(APIResponse.ResponseStatus.SUCCESS, response?.data))
                }
            }
        }
    }

    fun getNick(): String {
        return repository.prefs.getString("nick", "").toString()
    }

    fun getPremiumTest(): Int {
        return repository.prefs.getInt("premiumtest", 0)
    }
    /**
     * A stored null is read as an empty key.
     */
    fun getReferralKey(): String = repository.prefs.getString("refurlkey", "") ?: ""

    /**
     * A null purchase counts as unspecified. Only purchases that are purchased and not yet
     * acknowledged are consumed, and purchases already acknowledged are skipped.
     */
    fun handlePurchase(purchase: Purchase?) {
        val purchaseState = purchase?.purchaseState ?: Purchase.PurchaseState.UNSPECIFIED_STATE
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (purchase != null && !purchase.isAcknowledged) {
                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient.consumeAsync(consumeParams, BillingCallbacks(this, 1))
            }
            return
        }
        purchaseState == Purchase.PurchaseState.PENDING
    }

    /**
     * A user counts as registered as soon as a non-empty id token is stored.
     */
    fun hasIdToken(): Boolean = repository.prefs.getString("newidtoken", "")!!.isNotEmpty()
    fun isRegistered(): Boolean = hasIdToken()

    fun isPremium(): Boolean = repository.prefs.getBoolean("premiumpremium", false)

    /**
     * Clamped at zero: a stored 0 stays 0.
     */
    fun decrementPremiumTest() {
        val newValue = max(getPremiumTest() - 1, 0)
        repository.setInt("premiumtest", newValue)
    }

    /**
     * The callback posts null for a failed request, which becomes ERROR; any data becomes SUCCESS.
     */
    fun loadHighscores() {
        if (highscores.value == null) {
            highscores.value = APIResponse(APIResponse.ResponseStatus.LOADING, null)
        }
        val liveData = MutableLiveData<MyHighscores>()
        repository.api.getMyHighscores("API_KEY_PLACEHOLDER", "myhs", repository.myIdtoken).enqueue(HighscoresCallback(liveData))
        highscores.addSource(liveData) { response ->
            with(highscores) {
                removeSource(liveData)
                if (response == null) {
                    setValue(APIResponse(APIResponse.ResponseStatus.ERROR, null))
                } else {
                    setValue(APIResponse(APIResponse.ResponseStatus.SUCCESS, response))
                }
            }
        }
    }

    /** Asks the server whether today's challenge, the daily quiz, is still open. */
    fun loadChx() {
        // Result handling is left to SourceObserver, which gets this view model, the source and
        // the number 2 instead of an inline lambda.
        if (chx.value == null) {
            chx.value = APIResponse(APIResponse.ResponseStatus.LOADING, null)
        }
        val liveData = MutableLiveData<Chx>()
        repository.api.fetchChx("API_KEY_PLACEHOLDER", "chxinfo", repository.myIdtoken).enqueue(ChxCallback(liveData))
        chx.addSource(liveData, SourceObserver(this, liveData, 2))
    }

    /** Starts today's challenge; the answer says whether it was still open and the month it counts for. */
    fun startChx() {
        // No LOADING placeholder is set here, so chxStart keeps its previous value until the reply
        // arrives; the result goes through SourceObserver with 4.
        val liveData = MutableLiveData<ChxStart>()
        repository.api.startChx("API_KEY_PLACEHOLDER", "chxstart", repository.myIdtoken, true).enqueue(ChxStartCallback(liveData, repository))
        chxStart.addSource(liveData, SourceObserver(this, liveData, 4))
    }

    fun loadRankings() {
        if (rankings.value == null) {
            rankings.value = APIResponse(APIResponse.ResponseStatus.LOADING,null)
        }
        val liveData = MutableLiveData<Ranking>()
        // The ranking request sends no id token, so it works before sign-in. A null result becomes
        // ERROR.
        val call = repository.api.getRanking("API_KEY_PLACEHOLDER", "geths")
        call.enqueue(RankingCallback(liveData))
        rankings.addSource(liveData) { response ->
            with(rankings) {
                removeSource(liveData)
                if (response == null) {
                    setValue(APIResponse(APIResponse.ResponseStatus.ERROR, null))
                } else {
                    setValue(APIResponse(APIResponse.ResponseStatus.SUCCESS, response))
                }
            }
        }
    }
}
