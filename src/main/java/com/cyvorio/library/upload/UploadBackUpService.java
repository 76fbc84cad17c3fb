/*
 * Runs one upload at a time on a primary service and, if that attempt fails, a single retry of the
 * same file on the backup service. The constructor fixes the order, upload starts the chain, and
 * start records the running service and task in currentService and currentTask. Every callback
 * passes through a ForwardListener that forwards only while its task is still currentTask. So
 * cancel, which clears currentTask, silences the cancelled attempt, and release also drops the
 * services so that later uploads fail at once.
 */
package com.cyvorio.library.upload;

import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UCUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;

/**
 * Uploads a file through one of two upload services and, when it fails there, once more through
 * the other one. The configured service type picks the first: 2 starts with the second service,
 * any other type with the first.
 */
public class UploadBackUpService {

    public static final int TYPE_SECOND_FIRST = 2;

    private UploadService firstService;
    private UploadService secondService;
    private UploadService currentService;
    private UploadTask currentTask;

    public UploadBackUpService(int uploadServiceType, UploadService service, UploadService backupService) {
        // The backup leads only when type 2 is asked for and a backup exists; type 2 with a null
        // backup keeps service first.
        if (uploadServiceType == TYPE_SECOND_FIRST && backupService != null) {
            firstService = backupService;
            secondService = service;
        } else {
            firstService = service;
            secondService = backupService;
        }
    }

    /**
     * Name under which the app registers the service, as told to {@link OnStaticListener}.
     */
    public static String getServiceName(UploadService service) {
        if (service instanceof UCUploadServiceImpl) {
            return "com.cyvorio.service.upload_ufile";
        } else if (service instanceof QNUploadServiceImpl) {
            return "com.cyvorio.service.upload_qiniu";
        } else if (service instanceof AliUploadServiceImpl) {
            return "com.cyvorio.service.upload_aliyun";
        }
        // Other implementations are named by their class name, and a null service gives null.
        return service == null ? null : service.getClass().getName();
    }

    public void upload(final String filePath, final UploadListener listener, final OnStaticListener staticListener) {
        UploadService service = firstService != null ? firstService : secondService;
        // A fallback exists only when the chain begins on firstService: with firstService null the
        // second service runs alone and backup is null.
        final UploadService backup = service == firstService ? secondService : null;
        start(service, new UploadTask(1, filePath), new ForwardListener(listener) {
            @Override
            public void onUploadError(UploadTask task, int errorCode, String msg, String serverMsg) {
                // There is no fallback without a backup, and none for a task that is no longer
                // current (cancelled or replaced); super forwards the error, and drops it too if
                // the task is stale.
                if (backup == null || currentTask != task) {
                    super.onUploadError(task, errorCode, msg, serverMsg);
                    return;
                }
                if (listener != null) {
                    listener.onUploadRetry(task, errorCode, msg, serverMsg);
                }
                if (staticListener != null) {
                    staticListener.onFallbackService(getServiceName(backup));
                }
                // The retry is a new task on the backup with a plain ForwardListener, so its own
                // failure goes straight to the listener without a third try.
                start(backup, new UploadTask(1, filePath), new ForwardListener(listener));
            }
        });
    }

    /**
     * Recording the service and task before calling upload lets callbacks that arrive during the
     * call pass the currentTask check; with no service, error 10001 is reported at once through
     * the given listener.
     */
    private void start(UploadService service, UploadTask task, UploadListener listener) {
        currentService = service;
        currentTask = task;
        if (service == null) {
            listener.onUploadError(task, 10001, "没有可用的上传服务", null);
            return;
        }
        service.upload(task, listener);
    }

    public void cancel() {
        if (currentService != null && currentTask != null) {
            currentService.cancel(currentTask.getTaskId());
        }
        // Cleared even when nothing was running, so any late callback of the cancelled task is
        // dropped and cannot start a fallback.
        currentTask = null;
    }

    public void release() {
        cancel();
        currentService = null;
        firstService = null;
        secondService = null;
    }

    /**
     * Told when an upload falls back to the other service.
     */
    public interface OnStaticListener {
        void onFallbackService(String serviceName);
    }

    private class ForwardListener implements UploadListener {
        private final UploadListener listener;

        ForwardListener(UploadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onUploadStart(UploadTask task) {
            if (listener != null && currentTask == task) {
                listener.onUploadStart(task);
            }
        }

        @Override
        public void onUploadProgress(UploadTask task, double progress) {
            if (listener != null && currentTask == task) {
                listener.onUploadProgress(task, progress);
            }
        }

        @Override
        public void onUploadSuccess(UploadTask task, String url) {
            if (listener != null && currentTask == task) {
                listener.onUploadSuccess(task, url);
            }
        }

        @Override
        public void onUploadError(UploadTask task, int errorCode, String msg, String serverMsg) {
            if (listener != null && currentTask == task) {
                listener.onUploadError(task, errorCode, msg, serverMsg);
            }
        }

        @Override
        public void onUploadRetry(UploadTask task, int errorCode, String msg, String serverMsg) {
            if (listener != null && currentTask == task) {
                listener.onUploadRetry(task, errorCode, msg, serverMsg);
            }
        }
    }
}
