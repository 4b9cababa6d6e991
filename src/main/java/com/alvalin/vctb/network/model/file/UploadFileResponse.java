package com.alvalin.vctb.network.model.file;

/**
 * Answer of a file upload.
 */
public class UploadFileResponse {
}
