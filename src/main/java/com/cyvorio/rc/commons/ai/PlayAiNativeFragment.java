package com.cyvorio.rc.commons.ai;

public class PlayAiNativeFragment {
}
