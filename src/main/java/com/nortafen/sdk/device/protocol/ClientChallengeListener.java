/*
 * Callbacks a ChallengeMachine reports to. Each call passes the machine itself, so one listener
 * can serve several machines and tell them apart.
 */
package com.nortafen.sdk.device.protocol;

/**
 * Per-machine results; a read reports onReadComplete, then onComplete.
 */
public interface ClientChallengeListener {
    void onConnect(ChallengeMachine machine);
    void onComplete(ChallengeMachine machine);

    void onStatusParsed(ChallengeMachine machine);
    void onWriteComplete(ChallengeMachine machine, int random,int args);
    void onReadComplete(ChallengeMachine machine, int resultsid, int resultscount);
}
