/*
 * Serializable holder for one list of groupList entries, stored and returned as the same
 * reference, null until set.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;
import java.util.ArrayList;

public class group implements Serializable{
	private static final long serialVersionUID = 1L;
	private	ArrayList<groupList> list;

	public ArrayList<groupList> getList() {
		return list;
	}

	public void setList(ArrayList<groupList> list) {
		this.list = list;
	}


}
