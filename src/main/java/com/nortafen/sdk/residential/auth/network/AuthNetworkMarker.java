/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.nortafen.sdk.residential.auth.network;

public interface AuthNetworkMarker {

}
