/*
 * One-method contract whose onOk the holder calls to report an OK outcome.
 */
package com.peldaren.leaders.dialogs;

public interface GeneralDialogCallBack {

	public void onOk();

}
