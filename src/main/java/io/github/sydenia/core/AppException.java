/*
 * Unchecked exception whose message text is built once, at construction, by calling get on the
 * supplied AppMessage with the given arguments, and which keeps that AppMessage so it can be read
 * back through getAppMessage. Constructors come in two families, with and without a cause, each
 * taking no arguments, one to nine fixed arguments, or varargs. AppLogger.log(AppException) later
 * reuses the stored text together with the kept AppMessage's marker and level instead of
 * rebuilding the message.
 */
package io.github.sydenia.core;

public class AppException extends RuntimeException{

	private static final long serialVersionUID = 5985935579742226544L;
	/**
	 * Set only after the message has been built from it; a null AppMessage never lands here
	 * because every constructor calls get on it first and fails with NullPointerException.
	 */
	private final AppMessage appMessage;
	
	/**
	 * Throwable's constructor takes (message, cause), so the text computed from appMessage goes
	 * first and the cause second; the message is fixed from now on and is not rebuilt if the
	 * arguments change later.
	 */
	public AppException(Throwable cause,AppMessage appMessage, Object param1) {
		super(appMessage.get(param1),cause);
		this.appMessage = appMessage;
	}
	
	public AppException(Throwable cause,AppMessage appMessage, Object param1, Object param2) {
		super(appMessage.get(param1, param2),cause);
		this.appMessage = appMessage;
	}
	
	public AppException(Throwable cause,AppMessage appMessage, Object param1, Object param2, Object param3) {
		super(appMessage.get(param1, param2, param3),cause);
		this.appMessage = appMessage;
	}

	public AppException(Throwable cause,AppMessage appMessage, Object param1, Object param2, Object param3, Object param4) {
		super(appMessage.get(param1, param2, param3, param4),cause);
		this.appMessage = appMessage;
	}
	
	public AppException(Throwable cause,AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5) {
		super(appMessage.get(param1, param2, param3, param4, param5),cause);
		this.appMessage = appMessage;
	}
	
	public AppException(Throwable cause,AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6) {
		super(appMessage.get(param1, param2, param3, param4, param5, param6),cause);
		this.appMessage = appMessage;
	}
	
	public AppException(Throwable cause,AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7) {
		super(appMessage.get(param1, param2, param3, param4, param5, param6, param7),cause);
		this.appMessage = appMessage;
	}
	
	public AppException(Throwable cause,AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8) {
		super(appMessage.get(param1, param2, param3, param4, param5, param6, param7, param8),cause);
		this.appMessage = appMessage;
	}
	
	/**
	 * Calls with one to nine extra arguments resolve to these fixed-arity constructors because
	 * Java tries non-varargs overloads before varargs ones; ten or more arguments, or a single
	 * explicit Object[] array, fall through to the varargs form below.
	 */
	public AppException(Throwable cause,AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8, Object param9) {
		super(appMessage.get(param1, param2, param3, param4, param5, param6, param7, param8, param9),cause);
		this.appMessage = appMessage;
	}
	
	/**
	 * Catch-all form: with ten arguments, for example, parameters arrives as a ten-element array
	 * and is handed to get as that array.
	 */
	public AppException(Throwable cause,AppMessage appMessage, Object... parameters) {
		super(appMessage.get(parameters), cause);
		this.appMessage = appMessage;
	}

	/**
	 * With no extra arguments this overload wins over the varargs one, so get() is called rather
	 * than get with an empty array.
	 */
	public AppException(Throwable cause,AppMessage appMessage) {
		super(appMessage.get(),cause);
		this.appMessage = appMessage;
	}
	
	/**
	 * Same arities as the family above but without a cause, so getCause() returns null unless
	 * initCause is called afterwards.
	 */
	public AppException(AppMessage appMessage, Object param1) {
		super(appMessage.get(param1));
		this.appMessage = appMessage;
	}
	
	public AppException(AppMessage appMessage, Object param1, Object param2) {
		super(appMessage.get(param1, param2));
		this.appMessage = appMessage;
	}
	
	public AppException(AppMessage appMessage, Object param1, Object param2, Object param3) {
		super(appMessage.get(param1, param2, param3));
		this.appMessage = appMessage;
	}

	public AppException(AppMessage appMessage, Object param1, Object param2, Object param3, Object param4) {
		super(appMessage.get(param1, param2, param3, param4));
		this.appMessage = appMessage;
	}
	
	public AppException(AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5) {
		super(appMessage.get(param1, param2, param3, param4, param5));
		this.appMessage = appMessage;
	}
	
	public AppException(AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6) {
		super(appMessage.get(param1, param2, param3, param4, param5, param6));
		this.appMessage = appMessage;
	}
	
	public AppException(AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7) {
		super(appMessage.get(param1, param2, param3, param4, param5, param6, param7));
		this.appMessage = appMessage;
	}
	
	public AppException(AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8) {
		super(appMessage.get(param1, param2, param3, param4, param5, param6, param7, param8));
		this.appMessage = appMessage;
	}
	
	public AppException(AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8, Object param9) {
		super(appMessage.get(param1, param2, param3, param4, param5, param6, param7, param8, param9));
		this.appMessage = appMessage;
	}
	
	/**
	 * A call such as new AppException(msg, a, b, ..., j) with ten values ends up here and passes
	 * all ten to get in one array.
	 */
	public AppException(AppMessage appMessage, Object... parameters) {
		super(appMessage.get(parameters));
		this.appMessage = appMessage;
	}
	
	public AppException(AppMessage appMessage) {
		super(appMessage.get());
		this.appMessage = appMessage;
	}
	

	
	/**
	 * Lets handlers such as AppLogger.log(AppException) recover the marker and log level of the
	 * message that produced this exception's text.
	 */
	public AppMessage getAppMessage() {
		return appMessage;
	}

	
}
