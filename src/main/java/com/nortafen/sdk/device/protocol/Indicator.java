/*
 * Declares the commands an indicator implementation must accept: on, off and effect switches,
 * numeric settings, and registering a ChallengeCallbacks listener.
 */
package com.nortafen.sdk.device.protocol;

public interface Indicator extends ProtocolMarker {

    void setListener(final ChallengeCallbacks listener);

    void flash();

    void blink();

    void turnOff();

    void turnOn();

    void setPattern(int pattern);

    void setPosition(int position, int reserved);

    void setLevel(int level);


    void setColor(int color, int value);


    void dim();


}
