/*
 * Callback run through EyeProtectionServiceObserver when endProtection asks listeners to hide.
 */
package com.cyvorio.rc.base.services.eye;

public interface OnAttemptToHideListener {
    void onAttemptToHide();
}
