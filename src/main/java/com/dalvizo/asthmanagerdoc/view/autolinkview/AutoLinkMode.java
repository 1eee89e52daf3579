package com.dalvizo.asthmanagerdoc.view.autolinkview;

/**
 * Kinds of links AutoLinkTextView marks in its text.
 */
public enum AutoLinkMode {
    MODE_URL
}
