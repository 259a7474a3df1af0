package com.didi.sdk.foundation.net;

/**
 * Result of a {@link NetClient} request, delivered on the thread the request asks for (the main
 * thread unless it says WORKER).
 *
 * <p>T is what the reply body is parsed into (gson), read from the implementing class's type
 * argument. {@code String} and a type with an errno field (a BaseNetResponse) receive the reply
 * whatever its errno (the caller reads errno itself); any other type reaches onSuccess only when
 * the reply's errno is 0.
 *
 * @param <T> the reply type
 */
public interface NetCallback<T> {
    /**
     * @param tag the request's tag: its order id when it has one, else its operation name
     * @param response the parsed reply; when T has an errno field (a BaseNetResponse), also a
     *                 reply with a non-zero errno, which the caller checks
     */
    void onSuccess(String tag, T response);

    /**
     * @param tag as in onSuccess
     * @param response a BaseNetResponse with the errno when the backend answered a non-zero errno
     *                 and T has no errno field; for a transport error a
     *                 BaseNetResponse with errno {@link BaseNetResponse#ERRNO_NETWORK}, the HTTP
     *                 status, or {@link BaseNetResponse#ERRNO_PARSE}. Never null.
     */
    void onFailure(String tag, BaseNetResponse response);
}
