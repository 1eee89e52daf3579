/*
 * Base for units of work that fill in a Result through process, with an onBegin hook that does
 * nothing by default.
 */
package com.dalvizo.asthmanagerdoc.audio;

public abstract class Task {


	abstract void process(Result result);

	void onBegin() {

	}

}
