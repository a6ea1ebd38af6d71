// Plain stand-in for the multipart HTTP library (xUtils-2 style; written from its callers in this
// app): c.d_2 = ResponseInfo, with a = the response body.
package c.b.a.c;

public class d_2<T> {
    public final T a;

    public d_2(T result) {
        this.a = result;
    }
}
