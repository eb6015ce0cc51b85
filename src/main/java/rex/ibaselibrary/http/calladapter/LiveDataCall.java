package rex.ibaselibrary.http.calladapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse;

/**
 * A Retrofit call whose result is handed to the ok/fail/error handlers through a LiveData
 * observed with the LifecycleOwner given to enqueue: handlers run on the main thread, only
 * while the owner is at least STARTED, and never after it is destroyed (the request is then
 * cancelled).
 * <ul>
 * <li>ok: the whole envelope, when the HTTP call succeeded and its code is
 * {@link ApiResponse#SUCCESS_CODE};</li>
 * <li>fail: "code:msg" for any other envelope code, e.g. "-2:请上传核酸证明";</li>
 * <li>error: a message for a network failure, an HTTP error status or an unreadable body.</li>
 * </ul>
 * T is the envelope type declared by APIService, e.g. ApiResponse&lt;User&gt;.
 */
public class LiveDataCall<T> implements ICall<T> {

    private final Call<T> call;
    private Observer<T> okObserver;
    private Observer<String> failObserver;
    private Observer<String> errorObserver;

    public LiveDataCall(Call<T> call) {
        this.call = call;
    }

    @Override
    public ICall<T> ok(Observer<T> observer) {
        okObserver = observer;
        return this;
    }

    @Override
    public ICall<T> fail(Observer<String> observer) {
        failObserver = observer;
        return this;
    }

    @Override
    public ICall<T> error(Observer<String> observer) {
        errorObserver = observer;
        return this;
    }

    @Override
    public void enqueue(LifecycleOwner owner) {
        final Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        final Call<T> current = call.isExecuted() ? call.clone() : call;
        final MutableLiveData<Result<T>> result = new MutableLiveData<>();
        final LifecycleEventObserver cancelOnDestroy = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    current.cancel();
                }
            }
        };
        lifecycle.addObserver(cancelOnDestroy);
        result.observe(owner, new Observer<Result<T>>() {
            @Override
            public void onChanged(Result<T> r) {
                result.removeObserver(this);
                lifecycle.removeObserver(cancelOnDestroy);
                dispatch(r);
            }
        });
        current.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                result.postValue(parse(response));
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                if (!c.isCanceled()) {
                    result.postValue(Result.<T>error(ApiResponse.unknownError(t).getMsg()));
                }
            }
        });
    }

    private Result<T> parse(Response<T> response) {
        if (!response.isSuccessful()) {
            return Result.error("HTTP " + response.code() + ":" + response.message());
        }
        T body = response.body();
        if (body == null) {
            return Result.error("HTTP " + response.code() + ":响应为空");
        }
        if (body instanceof ApiResponse) {
            ApiResponse<?> envelope = (ApiResponse<?>) body;
            if (!envelope.isSuccess()) {
                String msg = envelope.getMsg() == null ? "" : envelope.getMsg();
                return Result.fail(envelope.getCode() + ":" + msg);
            }
        }
        return Result.ok(body);
    }

    private void dispatch(Result<T> r) {
        if (r.kind == Result.OK) {
            if (okObserver != null) {
                okObserver.onChanged(r.body);
            }
        } else if (r.kind == Result.FAIL) {
            if (failObserver != null) {
                failObserver.onChanged(r.message);
            }
        } else if (errorObserver != null) {
            errorObserver.onChanged(r.message);
        }
    }

    private static final class Result<T> {
        static final int OK = 0;
        static final int FAIL = 1;
        static final int ERROR = 2;

        final int kind;
        final T body;
        final String message;

        private Result(int kind, T body, String message) {
            this.kind = kind;
            this.body = body;
            this.message = message;
        }

        static <T> Result<T> ok(T body) {
            return new Result<>(OK, body, null);
        }

        static <T> Result<T> fail(String message) {
            return new Result<>(FAIL, null, message);
        }

        static <T> Result<T> error(String message) {
            return new Result<>(ERROR, null, message);
        }
    }
}
