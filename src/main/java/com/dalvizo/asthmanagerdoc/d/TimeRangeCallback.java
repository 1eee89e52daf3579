package com.dalvizo.asthmanagerdoc.d;

/**
 * Called with a new begin and end as long values plus a flag the caller sets.
 */
public interface TimeRangeCallback {
	public void onTimeRangeChanged(long beginDate, long endDate, boolean changeFromUser);
}
