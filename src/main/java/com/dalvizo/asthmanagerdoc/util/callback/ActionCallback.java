/*
 * A single no-argument callback; implementers run their action when onAction is called.
 */
package com.dalvizo.asthmanagerdoc.util.callback;

public interface ActionCallback {
	public void onAction();
}
