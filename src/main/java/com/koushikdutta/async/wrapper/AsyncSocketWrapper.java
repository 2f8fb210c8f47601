/*
 * Describes a socket that wraps another socket, combining AsyncSocket with DataEmitterWrapper. It
 * repeats every AsyncSocket member. It also declares getDataEmitter, inherited from
 * DataEmitterWrapper, and adds getSocket, which returns the wrapped AsyncSocket as a socket rather
 * than only as an emitter.
 */
package com.koushikdutta.async.wrapper;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.callback.WritableCallback;

public interface AsyncSocketWrapper extends AsyncSocket, DataEmitterWrapper {
    @Override
    String charset();

    @Override
    void close();

    @Override
    void end();

    @Override
    CompletedCallback getClosedCallback();

    @Override
    DataCallback getDataCallback();

    @Override
    DataEmitter getDataEmitter();

    @Override
    CompletedCallback getEndCallback();

    @Override
    AsyncServer getServer();

    AsyncSocket getSocket();

    @Override
    WritableCallback getWriteableCallback();

    @Override
    boolean isChunked();

    @Override
    boolean isOpen();

    @Override
    boolean isPaused();

    @Override
    void pause();

    @Override
    void resume();
}
