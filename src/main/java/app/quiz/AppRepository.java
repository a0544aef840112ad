/*
 * Central access point for the quiz data. It opens the question database once per process, builds
 * a Retrofit client for the server API, and wraps a private SharedPreferences file that holds
 * scores, wait times, a person list and a token. The database instance is kept in
 * QuestionsDatabase's static field under its lock, so every repository created later reuses the
 * same database and DAO. Reads go straight to prefs, and each setter writes with apply() and then
 * tells the BackupManager that data changed. Solved counters live in the database and change
 * either on a background coroutine (updateSolved) or through a blocking call (resetSolved).
 */
package app.quiz;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dalvelix.tmshero.QuestionsDatabase;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import okhttp3.ConnectionSpec;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppRepository {

    public final QuestionDao questionDao;
    public final AppAPI api;
    /**
     * The constructor sets prefs and preferences to the same SharedPreferences object, so either
     * name reads and writes the same file.
     */
    public SharedPreferences prefs;
    public SharedPreferences preferences;
    public final BackupManager backupManager;
    public Application application;

    public AppRepository(Application application) throws IOException {
        this.application = application;
        QuestionsDatabase db;
        // The null check and the build share one synchronized block, so two repositories created
        // at once on different threads cannot both build the database; the second one sees the
        // instance the first stored.
        synchronized (QuestionsDatabase.lock) {
            if (QuestionsDatabase.instance == null) {
                Context applicationContext = application.getApplicationContext();
                String[] tables = {"sf", "fl"};
                // Copied from assets; the "solved" column of both tables is kept on upgrade
                QuestionsDatabase.instance = (QuestionsDatabase) AssetDatabaseHelper.databaseBuilder(applicationContext, QuestionsDatabase.class,
                        "tmsquestions.db", "databases/", 2, AssetDatabaseHelper.preserveColumn("solved", "id", tables)).build();
            }
            db = QuestionsDatabase.instance;
        }
        // Fails at once if the database or its DAO came back null, instead of failing later on the
        // first query.
        Intrinsics.checkNotNull(db);
        QuestionDao dao = db.dao();
        Intrinsics.checkNotNull(dao);
        questionDao = dao;
        // Unused connection spec list
        Arrays.asList(ConnectionSpec.MODERN_TLS);
        // The base URL comes from a system property when one is set, and the built-in default is
        // used otherwise; Gson turns the JSON bodies into the AppAPI return types.
        api = new Retrofit.Builder().baseUrl(System.getProperty("tmshero.server", "https://www.appserver.example/wp-json/appapi/v1/")).addConverterFactory(GsonConverterFactory.create()).build().create(AppAPI.class);
        prefs = getPrefs(application);
        preferences = prefs;
        backupManager = new BackupManager(application);
    }

    public static final SharedPreferences getPrefs(Context context) {
        // The method is static so callers without a repository can open the same file. The name is
        // the package name plus a fixed suffix, and both calls go through the application context,
        // so any Context passed in gives the same file.
        return context.getApplicationContext().getSharedPreferences(context.getApplicationContext().getPackageName() + "oculomotorius", Context.MODE_PRIVATE);
    }

    public int getEndlessHighscore() {
        // Returns 0 until a high score has been stored.
        return prefs.getInt("endloshighighscore", 0);
    }

    public List<PersonRecord> getAmList() {
        Gson gson = new Gson();
        String amListStr = prefs.getString("amgson", "");
        // A missing or empty entry gives an empty list without calling Gson. Otherwise the stored
        // JSON array is parsed into PersonRecord objects, and a malformed string makes Gson throw.
        return (amListStr == null || amListStr.length() == 0) ? CollectionsKt.emptyList() : gson.fromJson(amListStr, new com.google.gson.reflect.TypeToken<List<? extends PersonRecord>>(){}.getType());
    }

    /** getAmList() under the name the ID-card screen calls. */
    public List<PersonRecord> getPersons() {
        return getAmList();
    }

    public LocalDateTime getAmWait() {
        // The value is stored as epoch seconds in UTC. With nothing stored, the default is
        // LocalDateTime.MAX's epoch second, which comes back as LocalDateTime.MAX without its
        // fraction of a second, a time that any real clock reading is before.
        return LocalDateTime.ofEpochSecond(prefs.getLong("amwait", LocalDateTime.MAX.toEpochSecond(ZoneOffset.ofHours(0))), 0, ZoneOffset.ofHours(0));
    }

    public int getFlCount() {
        // Returns -1 when no count is stored, so callers can tell "never set" apart from 0.
        return prefs.getInt("fl", -1);
    }

    public LocalDateTime getFlWait() {
        // Uses the same encoding and far-future default as getAmWait, under its own key.
        return LocalDateTime.ofEpochSecond(prefs.getLong("flwait", LocalDateTime.MAX.toEpochSecond(ZoneOffset.ofHours(0))), 0, ZoneOffset.ofHours(0));
    }

    public String getNewIdToken() {
        // Returns an empty string when no token has been stored; getToken returns the same value.
        return prefs.getString("newidtoken", "");
    }

    public String getToken() {
        return getNewIdToken();
    }

    public QuestionDao getQuestionsDao() {
        return questionDao;
    }

    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    /** Counts one more solve of the round's sf or fl row, on the IO dispatcher. */
    public Job updateSolved(QuizController.RoundInfo item) {
        // Returns at once, and the Job lets a caller wait for or cancel the update. The scope is
        // created for this call alone, so no screen lifecycle cancels it.
        return BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateSolvedContinuation(item, this, null));
    }

    /** Sets the solved counts of all sf and fl rows back to 0; it blocks, so callers run it off the main thread. */
    public void resetSolved() {
        // Resets fl first and then sf, each in its own transaction, so a failure in the second
        // call leaves fl already reset.
        questionDao.resetFlSolved();
        questionDao.resetSfSolved();
    }

    public void setBoolean(String key, boolean value) {
        // apply() changes the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new value. dataChanged then asks the backup service for a new
        // backup.
        prefs.edit().putBoolean(key, value).apply();
        backupManager.dataChanged();
    }

    public void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        backupManager.dataChanged();
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        backupManager.dataChanged();
    }

    public void putInt(String key, int value) {
        setInt(key, value);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        backupManager.dataChanged();
    }

    public void clearAm() {
        // Each key is removed by its own edit. Afterwards getAmWait falls back to its far-future
        // default, and getAmList returns an empty list.
        prefs.edit().remove("amwait").apply();
        prefs.edit().remove("amgson").apply();
    }
    public void clearFl() {
        // Afterwards getFlWait returns its far-future default and getFlCount returns -1.
        prefs.edit().remove("flwait").apply();
        prefs.edit().remove("fl").apply();
    }
}
