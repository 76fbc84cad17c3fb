/*
 * Callback receiving the answer and tips card counts after an exchange succeeds.
 */
package com.cyvorio.rc.modules.play;

public interface OnDialogFinishListener {
	public void onDialogFinish(int answerCardCount, int tipCardCount);
}
