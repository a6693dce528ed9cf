// Stand-in for the NetEase IM SDK (not served by any registry): an InvocationFuture that can be
// called off. The stand-in answers at once, so abort() finds nothing left to stop.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {

    boolean abort();
}
