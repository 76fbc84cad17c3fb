package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

/**
 * A photographed dictation page of a homework: the photo's address.
 */
public class EnOcrQuestionInfo implements Serializable {

    public String imageUrl;
}
