package de.telrivan.common.exception;

/**
 * Thrown when an operation is called in a state that does not allow it, e.g. when a transaction
 * handler cannot run a transaction now.
 */
public class NeIllegalStateException extends IllegalStateException {

	/**
	 * Unchecked, as a subclass of IllegalStateException, so callers need not declare it.
	 */
	public NeIllegalStateException(String message) {
		super(message);
	}
}
