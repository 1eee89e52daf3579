/*
 * Callback interface that receives one piece of text through accept.
 */
package com.dalvizo.asthmanagerdoc.util.callback;

public interface TextConsumer {
    void accept(CharSequence text);
}
