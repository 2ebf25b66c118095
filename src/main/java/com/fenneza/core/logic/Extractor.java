/*
 * Converts a value of type F into a derived value of type T.
 */
package com.fenneza.core.logic;

public interface Extractor<F, T> {
    T from(F from);
}
