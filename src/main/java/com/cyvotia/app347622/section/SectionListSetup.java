package com.cyvotia.app347622.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app347622.R;

/**
 * Binds the section ListView to a new adapter and a click listener.
 */
public final class SectionListSetup {

	// STATE -------------------------------------------------------------------

	/** The section adapter for functions of this class. */
	private static SectionAdapter adapter;
	
	// OPERATIONS --------------------------------------------------------------

	public static final void setupSectionList(final Activity a, SectionClickListener li) {

		// Get reference to the ListView.
		ListView list = (ListView) a.findViewById(R.id.section_list);

		// Assign an adapter that renders section entries on demand.
		adapter = new SectionAdapter(a);
		// Every call replaces the static adapter with a fresh snapshot of the modules.
		list.setAdapter(adapter);
		
		// Assign the listener
		list.setOnItemClickListener(li);
		
	}
}
