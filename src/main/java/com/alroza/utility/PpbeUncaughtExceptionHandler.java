/*
 * One shared instance logs the failing thread's name and then its stack trace, both at level 4, as
 * two separate Logger lines, so another thread's line may fall between them.
 */
package com.alroza.utility;

/**
 * Logs exceptions that no thread caught.
 */
public class PpbeUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final PpbeUncaughtExceptionHandler INSTANCE = new PpbeUncaughtExceptionHandler();

	private PpbeUncaughtExceptionHandler() {
	}

	public static PpbeUncaughtExceptionHandler getInstance() {
		return INSTANCE;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Logger.println(4, "Uncaught exception in thread \"" + thread.getName() + "\"");
		Logger.println(throwable);
	}
}
