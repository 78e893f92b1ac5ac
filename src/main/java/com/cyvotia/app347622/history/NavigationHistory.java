/*
 * Keeps a bounded back-stack of history entries. push makes a new entry current and stacks the
 * previous current entry, while pop drops the current entry and restores the last stacked one.
 */
package com.cyvotia.app347622.history;

import java.util.Stack;

public final class NavigationHistory {
	public final HistoryEntry push(final String url, final String title, final int position) {
		// drop the oldest entries until there is room for the current one
		while(entries.size() + ((current == null) ? 0 : 1) >= capacity) {
			entries.remove(entries.firstElement());
		}
		
		final HistoryEntry entry = new HistoryEntry();
		entry.url = url;
		entry.position = position;
		entry.title = title;
		
		if(current != null) {
			entries.add(current);
		}
		current = entry;
		
		return entry;
	}
	
	public final HistoryEntry pop() {
		HistoryEntry result;
		
		// With nothing stacked, current is kept and null is returned.
		if(entries.size() == 0) {
			result = null;
		}
		else {
			current = (HistoryEntry)entries.pop();
			result = current;
		}
		
		return result;
	}
	
	private int capacity = 10;
	private final HistoryEntry sentinel = new HistoryEntry();
	@SuppressWarnings("rawtypes")
	private Stack entries = new Stack();
	private HistoryEntry current;
}
