package com.cyvorio.rc.commons.services.update;

import java.io.Serializable;

/**
 * The prize given for updating to a new version: its type and how many.
 */
public class VersionPrizeInfo implements Serializable {

    public String prizeType;

    public int prizeCount;
}
