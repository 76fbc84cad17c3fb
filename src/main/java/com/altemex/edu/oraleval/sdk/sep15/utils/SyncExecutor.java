/*
 * An Executor that runs each task at once on the calling thread, so execute returns only after the
 * task ends and any exception it throws reaches the caller.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;

import java.util.concurrent.Executor;

public class SyncExecutor implements Executor {

    private ISDK sdk;

    public SyncExecutor(ISDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
