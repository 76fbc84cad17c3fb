package com.cyvorio.rc.commons.lyric;

public class LyricController {
}
