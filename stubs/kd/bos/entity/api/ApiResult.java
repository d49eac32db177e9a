package kd.bos.entity.api;

/** Stand-in for the platform: the answer of a web API. */
public class ApiResult {

    private final boolean success;
    private final String message;

    private ApiResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public static ApiResult success(String message) {
        return new ApiResult(true, message);
    }

    public static ApiResult fail(String message) {
        return new ApiResult(false, message);
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
