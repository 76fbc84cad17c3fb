package com.cyvorio.rc.commons.database.bean;

public class ListenDownloadItem {
}
