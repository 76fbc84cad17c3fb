package com.cyvorio.rc.widgets;

public class RoundImageView {
}
