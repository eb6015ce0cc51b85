package rex.ibaselibrary.http.call;

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse;

/**
 * Stateless interceptor shared through INSTANCE. preExecute returns false, and onResponse passes
 * the response code to checkTokenExpired, which returns false for every code.
 */
public class ICheckTokenInterceptor implements ICall.Interceptor {

    public static final ICheckTokenInterceptor INSTANCE = new ICheckTokenInterceptor();

    @Override
    public boolean preExecute() {
        return false;
    }

    @Override
    public boolean onResponse(ApiResponse response) {
        return checkTokenExpired(response.getCode());
    }

    private boolean checkTokenExpired(int code) {
        return false;
    }
}
