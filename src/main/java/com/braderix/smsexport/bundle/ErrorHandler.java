/*
 * Collects error and warning reports from anywhere in the app into a thread-safe queue that the
 * error screen reads as a copied list and can clear.
 */
package com.braderix.smsexport.bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ErrorHandler {

	private final SMSExportApplication app;

	/**
	 * A concurrent queue, because reports arrive from worker threads, such as the export thread,
	 * while the UI reads the list.
	 */
	private final Queue<ErrorInfo> errors = new ConcurrentLinkedQueue<ErrorInfo>();

	ErrorHandler(SMSExportApplication app) {
		this.app = app;
	}

	public void error(Class<?> sender, boolean error, String message, Throwable cause) {
		StringBuilder text = new StringBuilder();
		// The text is the error or warning label, ": " and the message, plus a second line with
		// the cause label and the throwable's localized message when a cause is given.
		text.append(app.getString(error?R.string.error:R.string.warning));
		text.append(": ");
		text.append(message);
		if (cause != null) {
			text.append('\n');
			text.append(app.getString(R.string.cause)).append(": ").append(cause.getLocalizedMessage());
		}
		errors.add(new ErrorInfo(error, text.toString(), cause));

		updateNotification();

	}

	public static class ErrorInfo {

		public final long timestamp = System.currentTimeMillis();

		public final boolean error;

		public final String message;

		public final String stacktrace;

		public ErrorInfo(boolean error, String message, Throwable t) {
			this.error = error;
			this.message = message;
			// Null when no throwable was given.
			stacktrace = t == null ? null : MiscUtils.getStackTrace(t);
		}
	}

	public List<ErrorInfo> getErrors() {
		// Returns a copy, so callers can iterate while new errors are added.
		return new ArrayList<ErrorInfo>(errors);
	}

	public void clear() {
		errors.clear();
		updateNotification();
	}

	private void updateNotification() {
		int count = 0;
		for (ErrorInfo errorInfo : errors) {
			count++;
		}
	}
}
