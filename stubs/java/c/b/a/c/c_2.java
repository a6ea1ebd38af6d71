// Plain stand-in for the multipart HTTP library (xUtils-2 style; written from its callers in this
// app): c.c_2 = RequestParams, the form's fields. Only the members the app calls.
package c.b.a.c;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 {
    public final Map<String, File> files = new LinkedHashMap<>();

    /** addBodyParameter: a file field of the form. */
    public void a(String name, File file) {
        files.put(name, file);
    }
}
