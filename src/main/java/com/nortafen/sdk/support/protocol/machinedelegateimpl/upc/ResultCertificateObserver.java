/*
 * Receives the server timing info lookup started by ResultCertificateDelegate.sendNextCommand. A
 * non-empty list stores its first entry and pushes a type 24 command to the front of the shared
 * queue, so it is sent ahead of the others. An empty list changes nothing, while an error or an
 * empty completion clears the stored text.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc;

import com.nortafen.sdk.support.protocol.model.commands.CommandValue;

import io.reactivex.MaybeObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

class ResultCertificateObserver implements MaybeObserver<List<String>> {

    final ResultCertificateDelegate delegate;

    ResultCertificateObserver(ResultCertificateDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        //implementation does nothing
    }

    @Override
    public void onSuccess(@NonNull List<String> serverTimingInfo) {
        if (!serverTimingInfo.isEmpty()) {
            delegate.serverTimingInfo  = serverTimingInfo.get(0);
            delegate.commandQueue.addFirst(new CommandValue((byte) 24, null));
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        delegate.serverTimingInfo = null;
    }

    @Override
    public void onComplete() {
        delegate.serverTimingInfo = null;

    }
}
