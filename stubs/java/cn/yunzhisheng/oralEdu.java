/*
 * Stand-in for the Yunzhisheng offline speech-scoring engine, a native library that no registry
 * serves here: a plain engine stand-in.
 * No offline engine is to be had, so start() fails and the SDK reports the error.
 */
package cn.yunzhisheng;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;

public class oralEdu {
    private static final int OK = 0;
    private static final int NO_ENGINE = -1;

    public static int start(String mode, String text, String workingDir) {
        return NO_ENGINE;
    }

    public static int recognize(byte[] pcm, int length) {
        return NO_ENGINE;
    }

    public static int stop() {
        return OK;
    }

    public static String getResult() {
        return null;
    }

    public static IOralEvalSDK.OfflineSDKError getError(int code) {
        return code == OK ? IOralEvalSDK.OfflineSDKError.NOERROR : IOralEvalSDK.OfflineSDKError.WRONG_STATE;
    }
}
