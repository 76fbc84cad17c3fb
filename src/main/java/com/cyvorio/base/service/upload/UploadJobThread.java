/*
 * This thread runs a queued upload job's execute with its own silent flag.
 */
package com.cyvorio.base.service.upload;

class UploadJobThread extends Thread {

    AliUploadServiceImpl.UploadJob job;

    boolean silent;

    @Override
    public void run() {
        job.execute(silent);
    }
}
