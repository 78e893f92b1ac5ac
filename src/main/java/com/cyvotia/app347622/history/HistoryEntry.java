/*
 * Holds one history record of a URL, a title and a position. equals and hashCode look only at the
 * URL, so entries with equal URLs match whatever their title or position.
 */
package com.cyvotia.app347622.history;

public final class HistoryEntry {
	@Override
	public final int hashCode() {
		return 31 + ((url == null) ? 0 : url.hashCode());
	}
	
	@Override
	public final boolean equals(final Object obj) {
		boolean result;
		
		if(this == obj) {
			result = true;
		}
		else if(obj == null) {
			result = false;
		}
		else if(getClass() != obj.getClass()) {
			result = false;
		}
		else {
			final HistoryEntry other = (HistoryEntry)obj;
			if(url == null) {
				if(other.url != null) {
					return false;
				}
			}
			else if(!url.equals(other.url)) {
				return false;
			}
			
			result = true;
		}
		
		return result;
	}
	
	public int position;
	
	public String url;
	
	public String title;
}
