/*
 * Observer that moves one result from a source LiveData into one of a ranking view model's
 * status-wrapped values, chosen by kind: 0 payload flag, 1 highscores, 2 chx, 3 rankings, 4 chx
 * start, and any other kind the archive. Each run wraps the value in an APIResponse, where null
 * means ERROR, and then stops observing the source, so each observer delivers once. Every kind
 * except 4 first reads the target's current value, which must already be set, and does not let an
 * error replace existing data.
 */
package app.quiz;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dalvelix.tmshero.APIResponse;
import com.dalvelix.tmshero.Arch;
import com.dalvelix.tmshero.Chx;
import com.dalvelix.tmshero.ChxStart;
import com.dalvelix.tmshero.MyHighscores;
import com.dalvelix.tmshero.Ranking;

import kotlin.jvm.internal.Intrinsics;

public final class SourceObserver implements Observer {
	public final int kind;
	public final RankingViewModel owner;
	public final LiveData source;

	@Override
	public void onChanged(Object t) {
		APIResponse.ResponseStatus loading = APIResponse.ResponseStatus.LOADING;
		APIResponse.ResponseStatus response = APIResponse.ResponseStatus.RESPONSE;
		APIResponse.ResponseStatus error = APIResponse.ResponseStatus.ERROR;
		RankingViewModel owner;
		LiveData source;
		Object current;
		switch(kind) {
			case 0:
				owner = this.owner;
				source = this.source;
				Flag payload = (Flag) t;
				Intrinsics.checkNotNullParameter(owner, "this$0");
				Intrinsics.checkNotNullParameter(source, "$source");
				// Null data marks a failed fetch; any non-null value is a successful response.
				APIResponse.ResponseStatus payloadStatus = payload == null ? error : response;
				current = owner.responsePayload.getValue();
				Intrinsics.checkNotNull(current);
				// A new value is written only while the current status is still loading, or on
				// success. Example: the current status is RESPONSE with old data and null arrives,
				// so ERROR is not stored and the old data stays. If the current status is LOADING
				// and null arrives, ERROR is stored.
				if (((APIResponse)current).getStatus() == loading || payloadStatus != error) {
					owner.responsePayload.setValue(new APIResponse(payloadStatus, payload));
				}

				// Detaching after the first value makes this delivery one-shot.
				owner.responsePayload.removeSource(source);
				break;
			case 1:
				owner = this.owner;
				source = this.source;
				MyHighscores highscores = (MyHighscores) t;
				Intrinsics.checkNotNullParameter(owner, "this$0");
				Intrinsics.checkNotNullParameter(source, "$source");
				APIResponse.ResponseStatus highscoresStatus = highscores == null ? error : response;
				current = owner.highscores.getValue();
				Intrinsics.checkNotNull(current);
				// Same rule as the payload case: an error only replaces a loading state.
				if (((APIResponse)current).getStatus() == loading || highscoresStatus != error) {
					owner.highscores.setValue(new APIResponse(highscoresStatus, highscores));
				}

				owner.highscores.removeSource(source);
				break;
			case 2:
				owner = this.owner;
				source = this.source;
				Chx chx = (Chx) t;
				Intrinsics.checkNotNullParameter(owner, "this$0");
				Intrinsics.checkNotNullParameter(source, "$source");
				APIResponse.ResponseStatus chxStatus = chx == null ? error : response;
				current = owner.chx.getValue();
				Intrinsics.checkNotNull(current);
				// Same loading-or-success rule, applied to the chx value.
				if (((APIResponse)current).getStatus() == loading || chxStatus != error) {
					owner.chx.setValue(new APIResponse(chxStatus, chx));
				}

				owner.chx.removeSource(source);
				break;
			case 3:
				owner = this.owner;
				source = this.source;
				Ranking rankings = (Ranking)t;
				Intrinsics.checkNotNullParameter(owner, "this$0");
				Intrinsics.checkNotNullParameter(source, "$source");
				APIResponse.ResponseStatus rankingsStatus = rankings == null ? error : response;
				current = owner.rankings.getValue();
				Intrinsics.checkNotNull(current);
				// Same loading-or-success rule, applied to the rankings value.
				if (((APIResponse)current).getStatus() == loading || rankingsStatus != error) {
					owner.rankings.setValue(new APIResponse(rankingsStatus, rankings));
				}

				owner.rankings.removeSource(source);
				break;
			case 4:
				owner = this.owner;
				source = this.source;
				ChxStart start = (ChxStart)t;
				Intrinsics.checkNotNullParameter(owner, "this$0");
				Intrinsics.checkNotNullParameter(source, "$source");
				// Unlike the other kinds, chx start has no current-value check, so both success
				// and error overwrite it.
				APIResponse.ResponseStatus startStatus = start != null ? response : error;
				owner.chxStart.setValue(new APIResponse(startStatus, start));
				owner.chxStart.removeSource(source);
				break;
			default:
				owner = this.owner;
				source = this.source;
				Arch arch = (Arch)t;
				Intrinsics.checkNotNullParameter(owner, "this$0");
				Intrinsics.checkNotNullParameter(source, "$source");
				APIResponse.ResponseStatus archStatus = arch == null ? error : response;
				current = owner.archive.getValue();
				Intrinsics.checkNotNull(current);
				// Same loading-or-success rule, applied to the archive value.
				if (((APIResponse)current).getStatus() == loading || archStatus != error) {
					owner.archive.setValue(new APIResponse(archStatus, arch));
				}

				owner.archive.removeSource(source);
				break;
		}
	}

	public SourceObserver(RankingViewModel owner, LiveData source, int kind) {
		super();
		this.kind = kind;
		this.owner = owner;
		this.source = source;
	}
}
