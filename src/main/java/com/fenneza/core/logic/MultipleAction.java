/*
 * Runs several ParamActions in turn on the same parameter.
 */
package com.fenneza.core.logic;

import com.fenneza.core.ParamAction;

public class MultipleAction<T> implements ParamAction<T> {

    private final ParamAction<T>[] actions;

    public MultipleAction(final ParamAction<T>... actions) {
        this.actions = actions;
    }

    @Override
    public void execute(T param) {
        // Actions run in constructor-argument order. An exception thrown by one action ends the
        // loop, so later actions do not run.
        for (ParamAction<T> action : actions) {
            action.execute(param);
        }
    }
}
