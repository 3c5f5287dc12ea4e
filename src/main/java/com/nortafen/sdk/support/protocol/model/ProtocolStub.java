/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.nortafen.sdk.support.protocol.model;

class ProtocolStub {
}
