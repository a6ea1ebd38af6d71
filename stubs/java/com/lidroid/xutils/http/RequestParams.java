// Plain stand-in for the multipart HTTP library (xUtils 2; written from its callers in this app):
// the form's fields. Only the members the app calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    public final Map<String, File> files = new LinkedHashMap<>();

    /** A file field of the form. */
    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }
}
