/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.xtext.action;

public enum DialogActionEnum {
	DIALOG_ACTION_SAVE, DIALOG_ACTION_NEW, DIALOG_ACTION_DELETE, DIALOG_ACTION_CANCEL
}
