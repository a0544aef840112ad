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

import http.FormEncoded;
import http.FormField;
import http.PostRequest;
import network.ApiCall;

/**
 * Form-encoded POST endpoints; the key field goes with every call, and api.php calls select their
 * operation through the action field.
 */
public interface QuizApi {

    @FormEncoded
    @PostRequest("api.php")
    ApiCall<Success> verifyReceipt(@FormField("key") String apiKey,
                                   @FormField("action") String action,
                                   @FormField("auth") String token,
                                   @FormField("os") String osType,
                                   @FormField("receipt") String receipt);

    @FormEncoded
    @PostRequest("roundcall")
    ApiCall<RoundCall> fetchRoundCall(@FormField("key") String apiKey,
                                      @FormField("auth") String token,
                                      @FormField("os") String osType);

    @FormEncoded
    @PostRequest("applink")
    ApiCall<QuestInfo> fetchQuestInfo(@FormField("key") String apiKey,
                                      @FormField("quest") String questId);

    @FormEncoded
    @PostRequest("api.php")
    ApiCall<Success> submitScore(@FormField("key") String apiKey,
                                 @FormField("action") String action,
                                 @FormField("auth") String token,
                                 @FormField("mode") String mode,
                                 @FormField("points") int points);

    @FormEncoded
    @PostRequest("api.php")
    ApiCall<Chx> fetchChx(@FormField("key") String apiKey,
                          @FormField("action") String action,
                          @FormField("auth") String token);

    @FormEncoded
    @PostRequest("api.php")
    ApiCall<Ranking> fetchRanking(@FormField("key") String apiKey,
                                  @FormField("action") String action);

    @FormEncoded
    @PostRequest("update-user")
    ApiCall<User> updateUsername(@FormField("key") String apiKey,
                                 @FormField("auth") String token,
                                 @FormField("username") String username);

    @FormEncoded
    @PostRequest("api.php")
    ApiCall<Arch> fetchArch(@FormField("key") String apiKey,
                            @FormField("action") String action);

    @FormEncoded
    @PostRequest("login")
    ApiCall<User> login(@FormField("key") String apiKey,
                        @FormField("email") String email,
                        @FormField("pw") String password);

    @FormEncoded
    @PostRequest("api.php")
    ApiCall<ChxStart> startChx(@FormField("key") String apiKey,
                               @FormField("action") String action,
                               @FormField("auth") String token,
                               @FormField("start") Boolean start);

    @FormEncoded
    @PostRequest("api.php")
    ApiCall<MyHighscores> fetchHighscores(@FormField("key") String apiKey,
                                          @FormField("action") String action,
                                          @FormField("auth") String token);

    @FormEncoded
    @PostRequest("call-cdb")
    ApiCall<User> syncUser(@FormField("key") String apiKey,
                           @FormField("email") String email,
                           @FormField("auth") String token);

    @FormEncoded
    @PostRequest("applink")
    ApiCall<QuestResult> submitAnswers(@FormField("key") String apiKey,
                                       @FormField("quest") String questId,
                                       @FormField("answers[]") List<String> answers,
                                       @FormField("auth") String token);

    @FormEncoded
    @PostRequest("api.php")
    ApiCall<Success> submitMonthlyPoints(@FormField("key") String apiKey,
                                         @FormField("action") String action,
                                         @FormField("auth") String token,
                                         @FormField("points") int points,
                                         @FormField("month") String month);
}
