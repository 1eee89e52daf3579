/*
 * Receives the mode and the exact matched text of a tapped link.
 */
package com.dalvizo.asthmanagerdoc.view.autolinkview;

public interface AutoLinkClickListener {
    void onAutoLinkClick(AutoLinkMode mode, String matchedText);
}
