package com.cyvorio.rc.commons.lyric.bean;

public class Lyric {
}
