/*
 * Declares a speech-evaluation service. After init, a caller starts an evaluation with a VoxType
 * and a reference given as a RefText, a plain string or a token, and gets callbacks on a
 * VoxEvalRecordListener. The replay methods report to a VoxEvalReplayListener, and further calls
 * set the user id, timeout and volume, query state, and stop or release the service.
 */
package com.cyvorio.rc.commons.services.voxeval;

import android.content.Context;

import com.chivox.cube.pattern.RefText;
import com.solsabex.framework.service.BaseService;

/**
 * 语音评测service
 *
 */
public interface VoxEvalService extends BaseService {
    void init(Context context);

    void startEvalRef(Context context, VoxType type, long duration,
                      RefText refText, VoxEvalRecordListener listener);

    void startEvalText(Context context, VoxType type, long duration,
                       String refText, VoxEvalRecordListener listener);

    void startEvalByToken(Context context, VoxType type, String token,
                       VoxEvalRecordListener listener);

    void startReplay(Context context, VoxEvalReplayListener listener);

    void startReplayByUrl(Context context, String url,
                          VoxEvalReplayListener listener);

    void setUserId(String userId);

    void setTimeout(long timeoutMillis);

    void setVolume(int volume);

    boolean isRecording();

    boolean isEvaluating();

    void stop();

    boolean isReady();

    void release();

    /**
     * Mode passed to each startEval call and stored in VoxResult.type.
     */
    enum VoxType {
        en_word_score,
        en_sent_score,
        cn_word_score,
        cn_sent_score,
        cn_pho_score,
        cn_sent_raw,
        en_strn_exam,
        en_pred_score,
        en_word_child,
        en_sent_child,
        A,
        B,
        C,
        E,
        G,
        H,
    }
}
