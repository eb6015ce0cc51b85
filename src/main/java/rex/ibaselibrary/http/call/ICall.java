package rex.ibaselibrary.http.call;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse;

/**
 * Request handle with asynchronous enqueue variants that take an optional lifecycle owner and
 * observer. It also has a blocking execute, cancellation, and chainable setters that register
 * error, fail, ok and progress handlers.
 */
public interface ICall<T> {
    //    ===============================异步方法
    void enqueue(Observer<ApiResponse<T>> observer);

    void enqueue();

    void enqueue(LifecycleOwner lifecycleOwner);

    void enqueue(LifecycleOwner lifecycleOwner, Observer<ApiResponse<T>> observer);


    /**
     * 取消请求
     */
    void cancel();

    boolean isCancelled();

    //    ===============================同步方法
    ApiResponse<T> execute();

    //==================设置操作
    ICall<T> error(Observer<ApiResponse<T>> operation);

    ICall<T> fail(Observer<ApiResponse<T>> operation);

    ICall<T> ok(Observer<T> operation);

    ICall<T> progress(ProgressOperation operation);

    /**
     * Hooks consulted before execution and on each response; each returns a boolean to the call.
     */
    interface Interceptor {
        boolean preExecute();

        boolean onResponse(ApiResponse response);
    }

}
