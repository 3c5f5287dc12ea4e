/*
 * Empty type that ReporterImpl takes in its constructor; it declares no members.
 */
package com.nortafen.sdk.device.protocol;

public interface MachineContext {}
