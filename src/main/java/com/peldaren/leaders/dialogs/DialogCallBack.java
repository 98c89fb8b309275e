/*
 * One-method refresh contract that dialog code can call back through.
 */
package com.peldaren.leaders.dialogs;

public interface DialogCallBack {
	
	public void refresh();

}
