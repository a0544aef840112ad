/*
 * Declares the quiz backend's HTTP calls for Retrofit: each method POSTs a form-encoded body and
 * returns a Call whose response body is converted into the named type. Most requests go to api.php
 * and are told apart by the action field, while login, update-user, call-cdb, roundcall and
 * applink are separate paths. Every call sends the API key, and calls made for a signed-in user
 * also send the auth token. Retrofit builds the implementation, and nothing is sent until the
 * returned Call is executed or enqueued.
 */
package app.quiz;

import com.dalvelix.tmshero.Arch;
import com.dalvelix.tmshero.Chx;
import com.dalvelix.tmshero.ChxStart;
import com.dalvelix.tmshero.MyHighscores;
import com.dalvelix.tmshero.QuestInfo;
import com.dalvelix.tmshero.QuestResult;
import com.dalvelix.tmshero.Ranking;
import com.dalvelix.tmshero.RoundCall;
import com.dalvelix.tmshero.Success;
import com.dalvelix.tmshero.User;

import java.util.List;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.Call;

public interface AppAPI {

    /**
     * Sends a store receipt together with the platform name in os and the user's token.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<Success> verifyReceipt(@Field("key") String apiKey,
                                   @Field("action") String action,
                                   @Field("auth") String token,
                                   @Field("os") String osType,
                                   @Field("receipt") String receipt);

    @FormUrlEncoded
    @POST("roundcall")
    Call<RoundCall> getFriends(@Field("key") String apiKey,
                                      @Field("auth") String token,
                                      @Field("os") String osType);

    @FormUrlEncoded
    @POST("applink")
    Call<QuestInfo> fetchQuestInfo(@Field("key") String apiKey,
                                      @Field("quest") String questId);

    /**
     * points goes out as its decimal text, so 120 is sent as "120"; mode tells the server which
     * quiz the score belongs to.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<Success> submitScore(@Field("key") String apiKey,
                                 @Field("action") String action,
                                 @Field("auth") String token,
                                 @Field("mode") String mode,
                                 @Field("points") int points);

    @FormUrlEncoded
    @POST("api.php")
    Call<Chx> fetchChx(@Field("key") String apiKey,
                          @Field("action") String action,
                          @Field("auth") String token);

    /**
     * Sends no auth token, so only the key and action identify this request.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<Ranking> getRanking(@Field("key") String apiKey,
                                  @Field("action") String action);

    @FormUrlEncoded
    @POST("update-user")
    Call<User> setNick(@Field("key") String apiKey,
                                 @Field("auth") String token,
                                 @Field("username") String username);

    @FormUrlEncoded
    @POST("api.php")
    Call<Arch> requestArchive(@Field("key") String apiKey,
                            @Field("action") String action);

    /**
     * Email and password travel as ordinary form fields, and the reply is read as a User.
     */
    @FormUrlEncoded
    @POST("login")
    Call<User> login(@Field("key") String apiKey,
                        @Field("email") String email,
                        @Field("pw") String password);

    /**
     * A Boolean field is sent as "true" or "false", and Retrofit leaves a null start out of the
     * form entirely.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<ChxStart> startChx(@Field("key") String apiKey,
                               @Field("action") String action,
                               @Field("auth") String token,
                               @Field("start") Boolean start);

    @FormUrlEncoded
    @POST("api.php")
    Call<MyHighscores> getMyHighscores(@Field("key") String apiKey,
                                          @Field("action") String action,
                                          @Field("auth") String token);

    @FormUrlEncoded
    @POST("call-cdb")
    Call<User> setEmail(@Field("key") String apiKey,
                           @Field("email") String email,
                           @Field("auth") String token);

    /**
     * Retrofit sends one answers[] pair for each list element, in list order, so an empty list
     * sends no answers field.
     */
    @FormUrlEncoded
    @POST("applink")
    Call<QuestResult> submitAnswers(@Field("key") String apiKey,
                                       @Field("quest") String questId,
                                       @Field("answers[]") List<String> answers,
                                       @Field("auth") String token);

    /**
     * month is passed through exactly as given; nothing here checks its format.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<Success> submitMonthlyPoints(@Field("key") String apiKey,
                                         @Field("action") String action,
                                         @Field("auth") String token,
                                         @Field("points") int points,
                                         @Field("month") String month);
}
