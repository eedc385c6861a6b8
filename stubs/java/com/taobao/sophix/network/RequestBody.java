/* Stand-in for a piece of the Sophix hot-fix SDK (see SophixManager): a request body. */
package com.taobao.sophix.network;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody {
    /** Writes the body and returns the number of bytes written. */
    int writeTo(OutputStream out) throws IOException;
}
