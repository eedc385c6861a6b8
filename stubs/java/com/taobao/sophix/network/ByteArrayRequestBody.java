/* Stand-in for a piece of the Sophix hot-fix SDK (see SophixManager): a body held in memory. */
package com.taobao.sophix.network;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArrayRequestBody implements RequestBody {
    private final byte[] bytes;

    public ByteArrayRequestBody(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int writeTo(OutputStream out) throws IOException {
        out.write(bytes);
        return bytes.length;
    }
}
