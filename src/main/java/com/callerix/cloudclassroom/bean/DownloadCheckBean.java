/*
 * Identifies one checked child row in a grouped list by its group and child positions; equals and
 * hashCode both use the two indexes, so equal positions match in sets and maps.
 */
package com.callerix.cloudclassroom.bean;

public class DownloadCheckBean {
	public int groupIndex;
	public int childIndex;
	
	public DownloadCheckBean(int groupIndex, int childIndex) {
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
	}
	
	@Override
	public boolean equals(Object o) {
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;
		
		DownloadCheckBean that = ( DownloadCheckBean ) o;
		
		if ( groupIndex != that.groupIndex ) return false;
		return childIndex == that.childIndex;
		
	}
	
	@Override
	public int hashCode() {
		// Example: group 2, child 5 hashes to 31 * 2 + 5 = 67.
		int result = groupIndex;
		result = 31 * result + childIndex;
		return result;
	}
}
