// Plain stand-in for the image picker com.zhihu.matisse (written from its callers in this app): the
// picker's thumbnail loader. The system picker draws its own thumbnails, so it has nothing to do.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
