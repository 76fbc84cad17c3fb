package com.cyvorio.rc.commons.services.config;

/**
 * 配置的常量
 */
public interface ConfigConst {
}
