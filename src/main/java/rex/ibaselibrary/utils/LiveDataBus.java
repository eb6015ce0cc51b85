package rex.ibaselibrary.utils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Event bus of one MutableLiveData per key. It is sticky, as LiveData is: an observer that
 * becomes active gets the last value set on its key (a screen on the back stack receives the
 * result set while it was away). setValue on the main thread, postValue from any thread.
 */
public final class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    /**
     * Keys are never removed, so each key keeps its last value for the life of the process.
     */
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    private LiveDataBus() {
    }

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads asking for a new key get the same LiveData.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> data = bus.get(key);
        if (data == null) {
            data = new MutableLiveData<>();
            bus.put(key, data);
        }
        return data;
    }

    /**
     * The same LiveData as with(key), typed for the observer; the type is not checked.
     */
    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        // Cast through the wildcard because Java does not allow MutableLiveData<Object> to be cast
        // to MutableLiveData<T> directly.
        return (MutableLiveData<T>) (MutableLiveData<?>) with(key);
    }
}
