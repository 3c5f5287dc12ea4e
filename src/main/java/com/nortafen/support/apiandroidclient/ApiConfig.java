/*
 * Supplies the application's id and secret as strings.
 */
package com.nortafen.support.apiandroidclient;

public interface ApiConfig {

    String getApplicationId();

    String getApplicationSecret();
}
