/*
 * Contract for ending the current session; PersistedSession implements it by wiping stored data.
 */
package com.nortafen.sdk.commercial.persistence;

public interface Session {
  void end();
}
