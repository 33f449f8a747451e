/*
 * Root of a roster view: a list of groups that starts empty, never null.
 */
package com.solveren.im.entry;

import java.util.ArrayList;
import java.util.List;

public class SEIMRosterEntry {

	public List<SEIMGroup> groups;

	public SEIMRosterEntry() {
		groups = new ArrayList<SEIMGroup>();
	}
}
