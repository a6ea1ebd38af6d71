// Plain stand-in for the multipart HTTP library (xUtils-2 style; written from its callers in this
// app): b.b_2 = HttpException, a failed request.
package c.b.a.b;

public class b_2 extends Exception {

    public b_2(String message) {
        super(message);
    }
}
