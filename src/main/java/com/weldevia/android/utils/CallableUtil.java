package com.weldevia.android.utils;

import com.weldevia.android.utils.callback.Provider;

/**
 * Returns the provider's result, or null if the provider is null or throws.
 */
public class CallableUtil {

    /**
     * Only Exception is caught, so an Error from get() still propagates. A null result also looks
     * the same as a provider that returned null.
     */
    public static <T> T getResult(Provider<T> provider) {
        T result = null;
        if (provider != null) {
            try {
                result = provider.get();
            } catch (Exception e) {
                result = null;
            }
        }

        return result;
    }
}
