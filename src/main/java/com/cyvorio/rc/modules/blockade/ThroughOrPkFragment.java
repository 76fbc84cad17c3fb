/*
 * Declares only a nested generic callback whose single method signals completion.
 */
package com.cyvorio.rc.modules.blockade;

public class ThroughOrPkFragment {

	public interface FinishListener<T> {
		void onFinish();
	}

}
