/*
 * Callbacks that TerminalImpl's states invoke; each receives the terminal that raised it, and
 * onWrite also receives the written value.
 */
package com.nortafen.sdk.device.protocol;

public interface TerminalHandler {
    void onOpen(final Terminal terminal);
    void onClose(final Terminal terminal);

    void onWrite(final Terminal terminal, int b);
    void onFlush(final Terminal terminal);
    void onShow(final Terminal terminal);
    void onHide(final Terminal terminal);
    void onScroll(final Terminal terminal);
}
