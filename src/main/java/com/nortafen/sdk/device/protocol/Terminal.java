/*
 * Declares terminal commands that TerminalImpl routes to its current state, plus registering a
 * ChallengeCallbacks listener.
 */
package com.nortafen.sdk.device.protocol;

public interface Terminal extends ProtocolMarker {

    void moveCursor(int direction, int distance);
    void drawAt(int row, int col);

    void writeByte(int b);
    void writeChar(int c);

    void flush();

    void hide();
    void show();

    void setListener(ChallengeCallbacks listener);
}
