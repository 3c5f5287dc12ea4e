/*
 * Parses major.minor.patch firmware version text into three ints and records whether an upgrade is
 * offered, along with the target version parsed the same way. The public constructor parses the
 * current version through the private one and derives upgradeAvailable from upgradeStatus. It also
 * always builds an upgradeVersion object, even from null text.
 */
package com.nortafen.sdk.support.persistence.lock;

import androidx.annotation.Nullable;

import com.nortafen.sdk.support.persistence.LockVersionInterface;

public class LockVersion implements LockVersionInterface {
  private boolean upgradeAvailable = false;
  private LockVersion upgradeVersion;
  private int major;
  private int minor;
  private int patch;

  private LockVersion(@Nullable String versionString) {
    if (versionString != null) {
      // split takes a regular expression, so the dot is escaped to split on literal periods.
      String[] components = versionString.split("\\.");

      // Anything other than exactly three parts leaves all three at 0; for example, 1.2 or null
      // gives 0.0.0. A non-numeric part, as in 1.x.3, throws NumberFormatException after major has
      // already been set.
      if (components.length == 3) {
        this.major = Integer.parseInt(components[0]);
        this.minor = Integer.parseInt(components[1]);
        this.patch = Integer.parseInt(components[2]);
      }
    }
  }

  public LockVersion(
      @Nullable String versionString,
      @Nullable String upgradeStatus,
      @Nullable String upgradeVersionString) {
    this(versionString);

    // Only UpgradeAvailable and AppUpgradeRequired set the flag; any other status, or null, leaves
    // it false.
    if (upgradeStatus != null) {
      // Check if upgrade is available
      switch (upgradeStatus) {
        case "UpgradeAvailable":
        case "AppUpgradeRequired":
          upgradeAvailable = true;
          break;
        default:
          upgradeAvailable = false;
          break;
      }
    } else {
      upgradeAvailable = false;
    }

    // Never null: with no upgrade text this is a 0.0.0 version whose own upgradeVersion is null
    // and whose flag is false.
    upgradeVersion = new LockVersion(upgradeVersionString);
  }

  @Override
  public int getMajor() {
    return major;
  }

  @Override
  public int getMinor() {
    return minor;
  }

  @Override
  public int getPatch() {
    return patch;
  }

  @Override
  public LockVersionInterface getUpgradeVersion() {
    return upgradeVersion;
  }

  @Override
  public boolean isUpgradeAvailable() {
    return upgradeAvailable;
  }

  @Override
  public String toString() {
    // Prints the parsed numbers, so 2.10.3 prints as 2.10.3, 02.1.0 as 2.1.0, and unparsed input
    // as 0.0.0.
    return getMajor() + "." + getMinor() + "." + getPatch();
  }
}
