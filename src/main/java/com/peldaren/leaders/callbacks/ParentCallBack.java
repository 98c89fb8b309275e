/*
 * Contract with a single refresh method, called by whoever holds the implementer.
 */
package com.peldaren.leaders.callbacks;

public interface ParentCallBack {
	
	public void refresh();

}
