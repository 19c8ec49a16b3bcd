/*
 * Builds a POST RequestCall whose body type is chosen at build time. With no added files, the
 * params become a url-encoded form. With any file, they become a multipart form that carries the
 * params first and then the files.
 */
package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.builder;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST: the params as url-encoded form fields, or as multipart parts when files are added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    /**
     * Each entry is {part name, file name, File}, and build reads them back by these positions.
     */
    private final List<Object[]> files = new ArrayList<Object[]>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String key : params.keySet()) {
                form.add(key, params.get(key));
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String key : params.keySet()) {
                multipart.addFormDataPart(key, params.get(key));
            }
            for (Object[] f : files) {
                // Each file is sent as application/octet-stream under its part name, with the
                // given file name in the part header.
                multipart.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
            }
            body = multipart.build();
        }
        // The params travel in the body here, so the URL is used as given.
        return new RequestCall(new Request.Builder().url(url).post(body), headers, tag, id);
    }
}
