/*
 * Exposes a schedule's start and end times, available days, an all-day flag and a changed flag.
 */
package com.nortafen.sdk.support.persistence;

public interface ScheduledDataInterface {

  int getStartMinute();

  int getEndMinute();

  int getStartHour();

  int getEndHour();

  String getDaysAvailable();

  boolean isAllDay();

  boolean hasChanged();

}
