package rex.ibaselibrary.http.call;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse;

/**
 * Adapts a Retrofit call that returns ApiResponse to the ICall contract through BaseCall. The
 * async path starts when the base class reports its first active observer and delivers the result
 * via postValue. The sync path runs execute. Both paths pass HTTP replies through parseResponse
 * and turn failures into ApiResponse.unknownError, so callers get an ApiResponse rather than an
 * exception.
 */
public class DefaultCall<T> extends BaseCall<T> {

    private final Call<ApiResponse<T>> call;

    public DefaultCall(Call<ApiResponse<T>> call, List<ICall.Interceptor> interceptors) {
        super(interceptors);
        this.call = call;
    }

    @Override
    protected void onFirstActive() {
        call.enqueue(new Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
                postValue(parseResponse(response));
            }

            @Override
            public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
                postValue(ApiResponse.unknownError(t));
            }
        });
    }

    @Override
    public ApiResponse<T> execute() {
        ApiResponse<T> apiResponse;
        try {
            Response<ApiResponse<T>> response = call.execute();
            apiResponse = parseResponse(response);
        } catch (Throwable t) {
            apiResponse = ApiResponse.unknownError(t);
        }
        return apiResponse;
    }

    private ApiResponse<T> parseResponse(Response<ApiResponse<T>> response) {
        ApiResponse<T> apiResponse;
        // A successful status with a null body becomes a response error. On success, the HTTP
        // code, e.g. 200, overwrites whatever code the body carried.
        if (response.isSuccessful() && response.body() != null) {
            apiResponse = response.body();
            apiResponse.setCode(response.code());
        } else {
            apiResponse = ApiResponse.responseError(response.code(), response.message());
        }
        return apiResponse;
    }

    @Override
    public void cancel() {
        // The base call is marked cancelled first, then the Retrofit call; isCancelled reports
        // true if either side is cancelled.
        super.cancel();
        call.cancel();
    }

    @Override
    public boolean isCancelled() {
        return this.call.isCanceled() || super.isCancelled();
    }
}
