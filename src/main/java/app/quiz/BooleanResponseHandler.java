/*
 * One-argument Kotlin callback that wraps a Boolean reply in an APIResponse and posts it to the
 * view model's loginResult: null becomes ERROR, and any value becomes RESPONSE carrying that
 * value.
 */
package app.quiz;

import com.dalvelix.tmshero.APIResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BooleanResponseHandler extends Lambda implements Function1 {
    public final UserViewModel viewModel;

    @Override
    public Object invoke(Object value) {
        Boolean data = (Boolean) value;
        APIResponse.ResponseStatus status = data != null ? APIResponse.ResponseStatus.RESPONSE : APIResponse.ResponseStatus.ERROR;
        viewModel.loginResult.postValue(new APIResponse<>(status, data));
        return Unit.INSTANCE;
    }

    public BooleanResponseHandler(UserViewModel viewModel) {
        // super(1) gives the Kotlin Lambda base its arity of one argument.
        super(1);
        this.viewModel = viewModel;
    }

}
