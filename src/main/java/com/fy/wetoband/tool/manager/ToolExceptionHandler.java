/*
 * Prints a marker line, the thread's handler and the stack trace for an uncaught exception;
 * nothing is rethrown.
 */
package com.fy.wetoband.tool.manager;

public class ToolExceptionHandler implements
		Thread.UncaughtExceptionHandler {
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		System.out.println("-------------------工具执行异常");
		System.out.println("--------------"+t.getUncaughtExceptionHandler());
		e.printStackTrace();
	}

}
