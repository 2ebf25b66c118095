/*
 * A one-method action taking a single typed argument, implemented by the server lookup actions
 * that report back through a callback.
 */
package com.fenneza.core;

public interface ParamAction<T> {

	public void execute(T param);
}
