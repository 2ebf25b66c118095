/*
 * Builds a Callback out of two ParamActions, so callers can supply success and failure handling
 * separately. Each event value is handed straight to its matching action.
 */
package com.fenneza.core.logic;

import com.fenneza.core.Callback;
import com.fenneza.core.ParamAction;

public class CallbackWrapper {
    public static <R, F> Callback<R, F> wrapCallback(final ParamAction<R> onResponse, final ParamAction<F> onFailure) {
        return new Callback<R, F>() {
            @Override
            public void onSuccess(R success) {
                onResponse.execute(success);
            }

            @Override
            public void onFailure(F failure) {
                onFailure.execute(failure);
            }
        };
    }
}
