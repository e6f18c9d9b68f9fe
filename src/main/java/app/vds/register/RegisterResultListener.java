package app.vds.register;

/** Outcome of the dealer registration and device authorization with the flash server. */
public interface RegisterResultListener {
    /** code: 0 registered, 2 unknown dealer code, 3 already registered, 6 refused, -1 no answer. */
    void onRegisterResult(boolean success, int code, String message);

    /** code: 7 authorized, 8 refused, 9 invalid, -1 no answer. */
    void onAuthorizeResult(boolean success, int code, String message);

    void onCancel();

    /** The user left the registration form without registering. */
    void onFinish();
}
