package com.cyvorio.rc.commons.xutils.en.oral;

import android.content.Context;

import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.solsabex.framework.utils.AppPreferences;

/**
 * Chooses the oral evaluation engine: the default one ("vox_eval_srv") or the extend one
 * ("vox_eval_extend_srv"). The online config stores each subject's default engine (1 is the
 * extend engine); after a failure the keyboard switches to the other engine. It also keeps the
 * facts of the current evaluation that the engines put into their result logs.
 */
public class OralEvalServiceHelper {

    private static final int ENGINE_EXTEND = 1;

    private static final OralEvalServiceHelper INSTANCE = new OralEvalServiceHelper();

    /** Set when the engine was switched, until the next result log reports it. */
    public boolean engineChanged;

    private boolean switched;
    private int subject;
    private String serviceKey;
    private int onlineType;
    private String switchReason;
    private String voxType;
    private String engineFlag;
    private String lastEngine;
    private String lastCoreType;
    private String homeworkId;
    private String questionId;
    private int questionType;
    private int seq;

    public static OralEvalServiceHelper getInstance() {
        return INSTANCE;
    }

    /** A failure of the microphone: the recording itself failed. */
    public static boolean isRecordError(int errorCode) {
        return errorCode == -1001 || errorCode == -1002;
    }

    /** Stores a subject's default engine (subject 1 Chinese, 2 English). */
    public void saveEngineType(int subject, int engineType) {
        AppPreferences.setValue(getEngineKey(subject), engineType);
    }

    private static String getEngineKey(int subject) {
        return subject == 2 ? "key_type_default_oral_en" : "key_type_default_oral_cn";
    }

    /** Whether the current subject evaluates on the extend engine. */
    public boolean isExtendEngine() {
        boolean extendDefault = AppPreferences.getIntValue(getEngineKey(subject), 0) == ENGINE_EXTEND;
        return extendDefault != switched;
    }

    public VoxEvalService getVoxEvalService(Context context) {
        return (VoxEvalService) context.getApplicationContext()
                .getSystemService(isExtendEngine() ? "vox_eval_extend_srv" : "vox_eval_srv");
    }

    /** Moves to the other engine and returns its service. */
    public VoxEvalService switchVoxEvalService(Context context) {
        switched = !switched;
        engineChanged = true;
        VoxEvalService service = getVoxEvalService(context);
        if (service != null && !service.isReady()) {
            service.init(context);
        }
        return service;
    }

    public void prepareEngine(Context context) {
        VoxEvalService service = getVoxEvalService(context);
        if (service != null && !service.isReady()) {
            service.init(context);
        }
    }

    public boolean checkEngineReady(Context context) {
        VoxEvalService service = getVoxEvalService(context);
        return service != null && service.isReady();
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public void setOnlineType(int onlineType) {
        this.onlineType = onlineType;
    }

    public void setSwitchReason(String switchReason) {
        this.switchReason = switchReason;
    }

    public void setVoxType(String voxType) {
        this.voxType = voxType;
    }

    public void setEngineFlag(String engineFlag) {
        this.engineFlag = engineFlag;
    }

    /** The index of the recording within the question, reported as the log's sequence. */
    public void setRecordIndex(int recordIndex) {
        this.seq = recordIndex;
    }

    public int getSeq() {
        return seq;
    }

    public void setLastEngine(String lastEngine) {
        this.lastEngine = lastEngine;
    }

    public String getLastEngine() {
        return lastEngine;
    }

    public void setLastCoreType(String lastCoreType) {
        this.lastCoreType = lastCoreType;
    }

    public String getLastCoreType() {
        return lastCoreType;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getQuestionType() {
        return questionType;
    }
}
