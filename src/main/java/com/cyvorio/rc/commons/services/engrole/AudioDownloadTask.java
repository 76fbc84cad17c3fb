package com.cyvorio.rc.commons.services.engrole;

public class AudioDownloadTask {
}
