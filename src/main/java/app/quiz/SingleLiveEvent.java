package app.quiz;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Live data whose values are wrapped in {@link Event}s that remember which ids have consumed them.
 */
public final class SingleLiveEvent<T> extends MediatorLiveData<SingleLiveEvent.Event<T>> {

    public static final int INITIAL_VERSION = 0;

    /**
     * Adds {@code owner} as a source of this event together with {@code observer} and returns this event.
     */
    public final SingleLiveEvent<T> observeWith(SingleLiveEvent<T> owner, Observer<T> observer) {
        // Values from owner reach the observer through a forwarding observer.
        addSource(owner, new ApiResponseObserver(observer, this));
        return this;
    }

    public interface EventObserver<T> {

        void onEvent(T content);
    }

    /**
     * Clears the current value, then observes this event for {@code owner} with {@code observer}.
     */
    public final void observeEvent(LifecycleOwner owner, EventObserver<T> observer) {
        // Clears the stored value first, so a new observer does not receive an event that was
        // already delivered.
        this.l(null);
        observe(owner, new ObserverRouter(observer));
    }

    /** Same as {@link #observeEvent}, under the name the quiz screens call. */
    @SuppressWarnings("unchecked")
    public final void observe(LifecycleOwner owner, EventObserver observer) {
        observeEvent(owner, observer);
    }

    /** setValue(value) under the short name the event code calls. */
    public final void l(Event<T> value) {
        setValue(value);
    }

    /**
     * Sets the new event directly on the main thread and posts it from any other thread.
     */
    public final void postEvent(final T event) {
        // Setting a value directly is only allowed on the main thread; from other threads it must
        // be posted.
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            this.l(new Event<>(event));
        } else {
            this.postValue(new Event<>(event));
        }
    }

    public static final class Event<T> {
        public final T value;
        public final List<Integer> consumedIds;

        public Event() {
            this(null);
        }

        public Event(T value) {
            this.value = value;
            this.consumedIds = new ArrayList<>();
        }

        /**
         * Records {@code version} as having consumed this event; returns false if it already had.
         */
        public final boolean markConsumed(int version) {
            // The ids are kept in a list, so each check takes time linear in the number of
            // consumers.
            if (!consumedIds.contains(version)) {
                consumedIds.add(Integer.valueOf(version));
                return true;
            }
            return false;
        }
    }
}
