/*
 * Collects text fields plus either a list of images or one video, then turns them into a multipart
 * form body for upload. Setters fill the state and builder() reads it. The URL and token travel
 * alongside for the code that sends the request.
 */
package com.app.ffcs.http;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FormParams {
    public static final MediaType MEDIA_TYPE_MULTIPART_FORM = MediaType
            .parse("multipart/form-data;charset=utf-8");
    // 判断是否存在文件
    private boolean mHasFile;

    // 存储key
    private  Map<String, String> params;
    private  List<File> files;
    private String url;
    //文件key,默认files
    private String fileKey = "files";
    //请求头 token
    private String token;

    //是否为视频
    private boolean isVideo;

    private File video;

    private static final MediaType MEDIA_TYPE_IMG = MediaType.parse("image/jpeg");

    private static final MediaType MEDIA_TYPE_VIDEO = MediaType.parse("video/mp4");

    // 文件类型媒介
    public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
    private final MediaType mFileMedia = MediaType.parse(APPLICATION_OCTET_STREAM);

    public FormParams() {
        params = new HashMap<>();
        files = new ArrayList<>();
    }

    public RequestBody builder() {
        // 参数构建
        MultipartBody.Builder multipartBodyBuilder =
                new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                multipartBodyBuilder.addFormDataPart(key, params.get(key));
            }
        }
        // In the image branch, each file becomes a part named fileKey with type image/jpeg, so
        // several files share one field name. This branch is skipped once setVideo has run,
        // because isVideo is never reset; calling both setters sends only the video.
        if (files != null && mHasFile && !isVideo) {
            for (File file : files) {
                multipartBodyBuilder.addFormDataPart(fileKey,
                        file.getName(),
                        RequestBody.create(MEDIA_TYPE_IMG, file));
            }
        }
        // In the video branch, one part goes under the same fileKey, typed video/mp4.
        if (video != null && mHasFile && isVideo) {
            multipartBodyBuilder.addFormDataPart(fileKey,
                    video.getName(),
                    RequestBody.create(MEDIA_TYPE_VIDEO, video));
        }
        return multipartBodyBuilder.build();
    }

    /**
     * Replaces the map created by the constructor. Null is allowed and makes builder() send no
     * text fields.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Marks a file upload even for a null or empty list. builder() guards the null case, and an
     * empty list adds no parts.
     */
    public void setFiles(List<File> files) {
        this.files = files;
        mHasFile = true;
    }
    public void setVideo(File file) {
        this.video = file;
        mHasFile = true;
        isVideo = true;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }
}
