package app.quiz;

import com.dalvelix.tmshero.APIResponse;

import common.UnitValue;
import functions.SingleArgFunction;
import lambdas.BaseLambda;

/**
 * Maps a nullable login outcome to a response: null means ERROR, any value means RESPONSE, posted
 * to the view model's loginResult.
 */
public final class BooleanResponseHandler extends BaseLambda implements SingleArgFunction {
    public final UserViewModel viewModel;

    @Override
    public Object invoke(Object value) {
        Boolean data = (Boolean) value;
        APIResponse.ResponseStatus status = data != null ? APIResponse.ResponseStatus.RESPONSE : APIResponse.ResponseStatus.ERROR;
        viewModel.loginResult.l(new APIResponse<>(status, data));
        return UnitValue.INSTANCE;
    }

    public BooleanResponseHandler(UserViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }

}
