/*
 * Adapts ParamAction callbacks. wrapAction runs an action on a value that the extractor derives
 * from the incoming parameter. wrapMultipleAction passes one parameter to several actions.
 */
package com.fenneza.core.logic;

import com.fenneza.core.ParamAction;

public class ActionWrapper {

    public static <T, R> ParamAction<T> wrapAction(final ParamAction<R> action, final Extractor<T, R> extractor) {
        return new ParamAction<T>() {
            @Override
            public void execute(T param) {
                action.execute(extractor.from(param));
            }
        };
    }

    public static <T> ParamAction<T> wrapMultipleAction(final ParamAction<T>... actions) {
        return new MultipleAction<T>(actions);
    }
}
