package kd.bos.openapi.common.result;

/**
 * Stand-in (stubs/) for the platform's openapi answer: the start writes it as JSON
 * ({"status", "code", "message", "data"}).
 */
public class CustomApiResult<T> {
    private boolean status;
    private String code;
    private String message;
    private T data;

    public static <T> CustomApiResult<T> success(T data) {
        CustomApiResult<T> result = new CustomApiResult<>();
        result.status = true;
        result.data = data;
        return result;
    }

    public static <T> CustomApiResult<T> fail(String code, String message) {
        CustomApiResult<T> result = new CustomApiResult<>();
        result.code = code;
        result.message = message;
        return result;
    }

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
