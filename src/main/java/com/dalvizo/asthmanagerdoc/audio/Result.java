/*
 * A mutable holder pairing an integer code with an untyped data payload.
 */
package com.dalvizo.asthmanagerdoc.audio;

public class Result {

	public int code;

	public Object data;

	public static Result create() {
		return new Result();
	}

}
