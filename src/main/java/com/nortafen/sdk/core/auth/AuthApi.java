/*
 * Empty Retrofit service interface; the auth module builds its proxy through Retrofit.create.
 */
package com.nortafen.sdk.core.auth;

public interface AuthApi {

}
