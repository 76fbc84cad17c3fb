package com.cyvorio.rc.commons.widgets;

public class SelectedReadingDownloadCard {
    public interface BookResourceDataInitSuccessListener {
    }
}
