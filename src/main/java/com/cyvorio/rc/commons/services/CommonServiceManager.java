package com.cyvorio.rc.commons.services;

public class CommonServiceManager {
}
