package com.cyvorio.base.service.upload;

/**
 * Uploads to the UFile storage. It takes the same form upload as Qiniu: a token handed out by
 * the server, then the file posted with its key to the upload host the token names.
 */
public abstract class UCUploadServiceImpl extends QNUploadServiceImpl {
}
