package com.cyvorio.rc.commons.player.utils;

public interface PlayListener {
}
