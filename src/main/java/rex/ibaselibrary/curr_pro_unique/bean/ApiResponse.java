package rex.ibaselibrary.curr_pro_unique.bean;

/**
 * JSON envelope of every server answer: {code, msg, data}. A code of 200 (SUCCESS_CODE) is a
 * success; any other code is a business error whose msg is shown to the user.
 */
public class ApiResponse<T> {

    public static final int SUCCESS_CODE = 200;
    /**
     * Code given to an answer that never arrived (network failure, unreadable body).
     */
    public static final int UNKNOWN_ERROR_CODE = -100;

    private int code;
    private String msg;
    private T data;

    public ApiResponse() {
    }

    public ApiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> ApiResponse<T> unknownError(Throwable t) {
        String message = t == null ? null : t.getMessage();
        if (message == null || message.isEmpty()) {
            message = t == null ? "未知错误" : t.getClass().getSimpleName();
        }
        return new ApiResponse<>(UNKNOWN_ERROR_CODE, "网络异常:" + message, null);
    }

    public static <T> ApiResponse<T> responseError(int code, String message) {
        return new ApiResponse<>(code, message, null);
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
