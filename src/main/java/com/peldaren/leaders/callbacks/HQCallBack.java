/*
 * One-method contract that lets its holder tell the implementer to refresh.
 */
package com.peldaren.leaders.callbacks;

public interface HQCallBack {

	public void refresh();
}
