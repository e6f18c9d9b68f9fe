/*
 * One package download for FileDownloader: where to post (url, with params as the form body),
 * an optional CDN address tried first, where to save (savePath/fileName), the expected MD5 when
 * the server sends no md5Sign header, and whether a partial file is resumed.
 */
package app.launch.base.net.download;

import android.content.Context;

import app.core.base.net.http.RequestParams;

public class DownloadRequest {
    public Context context;
    public String url;
    public String cdnUrl;
    public RequestParams params;
    public String savePath;
    public String fileName;
    public String md5;
    public String versionDetailId;
    public boolean breakpointResume;
    public int retryCount;
    public int softType;
    public String softPackageId;
    public String isFee;
}
