// Plain stand-in for the multipart HTTP library (xUtils-2 style; written from its callers in this
// app): c.f.a = HttpRequest, with a_2 = its HttpMethod. Only the method the app uses.
package c.b.a.c.f;

public class a {

    public enum a_2 {
        POST
    }
}
