/*
 * Declares a call that takes ok, fail and error observers, each returning the call for chaining,
 * then starts under a LifecycleOwner.
 */
package rex.ibaselibrary.http.calladapter;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface ICall<T> {
    void enqueue(LifecycleOwner owner);

    ICall<T> ok(Observer<T> observer);

    ICall<T> fail(Observer<String> observer);

    ICall<T> error(Observer<String> observer);
}
