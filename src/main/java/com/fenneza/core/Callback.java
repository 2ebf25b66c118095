/*
 * Two-way result listener, typed separately for success and failure values.
 */
package com.fenneza.core;

/**
 * Result of an action: onSuccess with its value, onFailure with the failure's value.
 */
public interface Callback<S, F> {

	public void onSuccess(S success);

	public void onFailure(F failure);
}
