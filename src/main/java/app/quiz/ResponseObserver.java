/*
 * Observer that turns one result from a source LiveData into an APIResponse on a user view model,
 * then detaches from that source. Kind 0 puts a Boolean update result into updateResult; any other
 * kind puts a User into userResult.
 */
package app.quiz;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dalvelix.tmshero.APIResponse;
import com.dalvelix.tmshero.User;

import kotlin.jvm.internal.Intrinsics;

public final class ResponseObserver implements Observer {
	public final int kind;
	public final UserViewModel owner;
	public final LiveData source;

	@Override
	public void onChanged(Object t) {
		APIResponse.ResponseStatus response = APIResponse.ResponseStatus.RESPONSE;
		APIResponse.ResponseStatus error = APIResponse.ResponseStatus.ERROR;
		UserViewModel owner;
		APIResponse.ResponseStatus status;
		LiveData source;
		switch(kind) {
			case 0:
				owner = this.owner;
				source = this.source;
				Boolean updated = (Boolean)t;
				Intrinsics.checkNotNullParameter(owner, "this$0");
				Intrinsics.checkNotNullParameter(source, "$source");
				// A null value means failure and gives status ERROR with null data. Any non-null
				// value, even false, counts as a response.
				status = updated != null ? response : error;
				owner.updateResult.setValue(new APIResponse(status, updated));
				// Removing the source after the first value makes delivery one-shot, so later
				// emissions from that source are not seen.
				owner.updateResult.removeSource(source);
				break;
			default:
				owner = this.owner;
				source = this.source;
				User user = (User)t;
				Intrinsics.checkNotNullParameter(owner, "this$0");
				Intrinsics.checkNotNullParameter(source, "$source");
				status = user != null ? response : error;
				owner.userResult.setValue(new APIResponse(status, user));
				owner.userResult.removeSource(source);
				break;
		}
	}

	public ResponseObserver(UserViewModel owner, LiveData source, int kind) {
		super();
		this.kind = kind;
		this.owner = owner;
		this.source = source;
	}
}
