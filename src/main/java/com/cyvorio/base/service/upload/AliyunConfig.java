/*
 * Holds the OSS auth server URL, endpoint and bucket name used by the uploader.
 */
package com.cyvorio.base.service.upload;

import com.solsabex.framework.datacache.BaseObject;

public class AliyunConfig extends BaseObject {

    public String authServerUrl;
    public String endpoint;
    public String bucketName;
}
