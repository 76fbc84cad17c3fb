package com.cyvorio.rc.commons.services.selectedreading;

public interface ITitleVisibleListener {
}
