/*
 * Singleton that, after init, serves as the process-wide default uncaught-exception handler and
 * passes each uncaught throwable, with its thread, to the callback given to init.
 */
package com.soldarel.exception;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 自定义异常捕获类
 *
 */
public class CustomException implements UncaughtExceptionHandler{
	
	private static CustomException instance = new CustomException();
	private UncaughtExceptionHandler handler = null;
	private CustomHandleException handlerException = null;
	
	private CustomException(){}
	
	public static CustomException getInstance(){
		return instance;
	}
	
	public void init(CustomHandleException che){
		// The previous default is read before it is replaced.
		this.handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.handlerException = che;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Runs the custom handler whenever one was given to init.
		if(handlerException != null){
			handlerException.handlerException(thread, ex);
		}
	}

}
