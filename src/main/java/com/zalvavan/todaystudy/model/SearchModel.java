/*
 * Holds a list of Name entries, each carrying one name string, and both classes print their
 * contents through toString.
 */
package com.zalvavan.todaystudy.model;

import java.io.Serializable;
import java.util.List;

public class SearchModel extends BaseModel implements Serializable {
	    public List<Name> list;
	@Override
	public String toString() {
		return "SearchModel{list=" + list + "}";
	}

	    

	    public static class Name {
	        public String name;

	        @Override
			public String toString() {
				return "Name{name='" + name + "'}";
			}
	    }
}
