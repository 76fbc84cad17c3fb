package com.cyvorio.rc.widgets;

public class HomeworkTextView {
}
