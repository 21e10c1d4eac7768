/*
 * Callback with one method for a retry click.
 */
package com.zm.base;

public interface LoadingListener {
    public void OnRetryClick();
}
