package com.dalnelin.state.framework;

/**
 * Subclass of {@link java.lang.RuntimeException} raised if a valid
 * field is not found. 
 *
 */
public class NoSuchFieldException extends RuntimeException {
	
	/**
	 * Field that did not exist.
	 */
	private int field_;
	
	/**
	 * Constructor.
	 */
	public NoSuchFieldException(int field) {
		// The message is just the tag number, e.g. field 55 gives "55".
		super(String.valueOf(field));
		field_ = field;
	}
	
	/**
	 * Returns the field that did not exist.
	 */
	public int getField() {
		return field_;
	}
	
}
