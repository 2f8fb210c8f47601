/*
 * Joins DataEmitter and DataSink into a single bidirectional socket type. It redeclares the
 * inherited members so that one type exposes reading and writing together: the charset, the data,
 * write, end and close callbacks, pause and resume flow control, open state, and the owning
 * AsyncServer.
 */
package com.koushikdutta.async;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.callback.WritableCallback;

public interface AsyncSocket extends DataEmitter, DataSink {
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
    CompletedCallback getEndCallback();

    @Override
    AsyncServer getServer();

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
