/*
 * Callback that receives the thread and throwable of each uncaught exception that CustomException
 * catches.
 */
package com.soldarel.exception;

/**
 * 异常处理接口
 *
 */
public interface CustomHandleException {
	public void handlerException(Thread thread, Throwable ex);
}
