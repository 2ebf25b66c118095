/*
 * Listener that a content loader calls at the start and at the end of a load.
 */
package com.fenneza.core.interfaces;

/**
 * Told when a load starts and when it ends, with its content on success.
 */
public interface IContentLoaderCallback<T> {

    void onStartLoading();

    void onLoadEnded(boolean success, T content);
}
