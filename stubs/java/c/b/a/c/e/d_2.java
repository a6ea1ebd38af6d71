// Plain stand-in for the multipart HTTP library (xUtils-2 style; written from its callers in this
// app): c.e.d_2 = RequestCallBack, called on the main thread. Only the members the app calls.
package c.b.a.c.e;

public abstract class d_2<T> {

    public abstract void onSuccess(c.b.a.c.d_2<T> responseInfo);

    public abstract void onFailure(c.b.a.b.b_2 error, String msg);

    /** Upload progress; the stand-in does not report it. */
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
