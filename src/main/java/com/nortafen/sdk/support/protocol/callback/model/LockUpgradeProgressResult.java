package com.nortafen.sdk.support.protocol.callback.model;

public class LockUpgradeProgressResult {

  /**
   * Stored exactly as passed; nothing here limits it to a range.
   */
  private int progress;

  public LockUpgradeProgressResult(int progress) {
    this.progress = progress;
  }

  public int getProgress() {
    return this.progress;
  }
}
