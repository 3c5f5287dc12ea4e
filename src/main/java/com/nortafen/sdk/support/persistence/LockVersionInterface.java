/*
 * Describes a lock's version as major, minor and patch numbers, plus the version it can upgrade to
 * and three upgrade-status strings.
 */
package com.nortafen.sdk.support.persistence;

public interface LockVersionInterface {
    int getMajor();
    int getMinor();
    int getPatch();

    LockVersionInterface getUpgradeVersion();

    boolean isUpgradeAvailable();

    @Override
    String toString();

  String UPGRADE_REQUIRED = "AppUpgradeRequired";
  String UPGRADE_AVAILABLE = "UpgradeAvailable";
  String UPGRADE_UNAVAILABLE = "UpgradeNotAvailable";

}
