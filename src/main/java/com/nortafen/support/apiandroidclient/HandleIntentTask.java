/*
 * Callable that passes its stored intent to the service's handle method when invoked and always
 * returns null, so it fits executor APIs.
 */
package com.nortafen.support.apiandroidclient;

import android.content.Intent;

import java.util.concurrent.Callable;

class HandleIntentTask implements Callable {
    final NetworkService service;
    final Intent intent;

    HandleIntentTask(NetworkService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public Object call() {
        service.handle(intent);
        return null;
    }
}
