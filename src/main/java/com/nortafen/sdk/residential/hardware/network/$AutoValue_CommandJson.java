/*
 * Wraps a single primitive int command as an immutable value; an int cannot be null, so the
 * constructor does no checks.
 */
package com.nortafen.sdk.residential.hardware.network;

abstract class $AutoValue_CommandJson extends CommandJson {

  private final int command;

  $AutoValue_CommandJson(
      int command) {
    this.command = command;
  }

  @Override
  public int command() {
    return command;
  }

  @Override
  public String toString() {
    return "CommandJson{"
        + "command=" + command
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CommandJson) {
      CommandJson that = (CommandJson) o;
      return (this.command == that.command());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The int itself is XORed in, so command 5 gives 1000003 ^ 5 = 1000006.
    h$ ^= command;
    return h$;
  }

}
