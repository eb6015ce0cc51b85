package rex.ibaselibrary.http.calladapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets APIService methods return LiveDataCall&lt;X&gt;: the body is converted to X (the
 * ApiResponse envelope) and the Retrofit call is wrapped, not started; enqueue starts it.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next adapter factory, so plain Call and other
        // return types still work.
        if (getRawType(returnType) != LiveDataCall.class) {
            return null;
        }
        // A raw LiveDataCall names no body type to convert to, so this fails when the method is
        // set up.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveDataCall return type must be parameterized, e.g. LiveDataCall<ApiResponse<Foo>>");
        }
        // For LiveDataCall<? extends X> this gives X.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, LiveDataCall<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public LiveDataCall<Object> adapt(Call<Object> call) {
                return new LiveDataCall<>(call);
            }
        };
    }
}
