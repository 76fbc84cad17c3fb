package com.cyvorio.rc.base.services.chivox;

/**
 * The voice evaluation service "vox_eval_srv". It evaluates through the same oral evaluation
 * SDK session as {@link OralEvalServiceImpl} ("vox_eval_extend_srv").
 */
public class ChivoxEvalServiceImpl extends OralEvalServiceImpl {
}
