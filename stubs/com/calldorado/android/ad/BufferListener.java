// Stand-in for the caller-ID SDK's missing interface BufferListener: told when a loaded ad joins the buffer.
package com.calldorado.android.ad;

public interface BufferListener {
    void onBufferIncoming();
}
