package unnamed;

/**
 * Result of a model's request: the data with its code, or the error message with its code.
 */
public interface ResultListener<T> {

    void onSuccess(T data, int code);

    void onError(String msg, int code);
}
