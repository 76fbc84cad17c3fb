package com.cyvorio.rc.commons.web;

public class WebProtocolFragment {
}
