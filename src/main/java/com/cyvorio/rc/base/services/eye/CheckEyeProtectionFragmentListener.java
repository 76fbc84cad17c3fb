/*
 * Callback that receives the boolean result of an eye-protection check.
 */
package com.cyvorio.rc.base.services.eye;

public interface CheckEyeProtectionFragmentListener {
    void onCheckResult(boolean result);
}
