/*
 * Supplies Moshi with JSON adapters for a fixed set of value classes from the commercial admin,
 * commercial wallet and residential packages. create compares the requested type against each
 * listed class and takes the adapter that class builds through its own static method. Any other
 * type gets null, so Moshi goes on to its other factories. A matched adapter is wrapped with
 * nullSafe before it is handed back. The factory is obtained through
 * AutoValueJsonFactory.create().
 */
package com.nortafen.sdk.residential.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.nortafen.sdk.commercial.network.admin.values.Authentication;
import com.nortafen.sdk.commercial.network.admin.values.Credentials;
import com.nortafen.sdk.commercial.network.admin.values.GetAdminPermissionsResponse;
import com.nortafen.sdk.commercial.network.admin.values.GetOrganizationsResponse;
import com.nortafen.sdk.commercial.network.admin.values.GetReadersResponse;
import com.nortafen.sdk.commercial.network.admin.values.GetSoftwareUpdateResponse;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.network.admin.values.PostReaderSessionsResponse;
import com.nortafen.sdk.commercial.network.admin.values.ReaderJson;
import com.nortafen.sdk.commercial.network.admin.values.ReaderVersionInfo;
import com.nortafen.sdk.commercial.network.values.GsonAutoValueAdmin;
import com.nortafen.sdk.commercial.network.values.GsonAutoValueUser;
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredentialCreateRequest;
import com.nortafen.sdk.commercial.network.wallet.values.GetCredentialsResponse;
import com.nortafen.sdk.commercial.network.wallet.values.GetPermissionsResponse;
import com.nortafen.sdk.commercial.network.wallet.values.Permission;
import com.nortafen.sdk.commercial.network.wallet.values.PostCredentialsResponse;
import com.nortafen.sdk.commercial.network.wallet.values.PostDeviceResponse;
import com.nortafen.sdk.commercial.network.wallet.values.Session;
import com.nortafen.sdk.commercial.values.AutoValueReader;
import com.nortafen.sdk.residential.auth.network.AuthenticationJson;
import com.nortafen.sdk.residential.auth.network.AuthenticationResponseJson;
import com.nortafen.sdk.residential.auth.network.LoginRequestJson;
import com.nortafen.sdk.residential.auth.network.ProfileJson;
import com.nortafen.sdk.residential.auth.network.RegisterRequestJson;
import com.nortafen.sdk.residential.auth.network.ServerInfoJson;
import com.nortafen.sdk.residential.hardware.network.ChallengeCertificateJson;
import com.nortafen.sdk.residential.hardware.network.ChallengeHashJson;
import com.nortafen.sdk.residential.hardware.network.CommandJson;
import com.nortafen.sdk.residential.hardware.network.EventJson;
import com.nortafen.sdk.residential.hardware.network.EventsJson;
import com.nortafen.sdk.residential.hardware.network.GatewayInfoJson;
import com.nortafen.sdk.residential.hardware.network.GetEventsJson;
import com.nortafen.sdk.residential.hardware.network.LockEventJson;
import com.nortafen.sdk.residential.hardware.network.LockInfoJson;
import com.nortafen.sdk.residential.key.network.FeatureJson;
import com.nortafen.sdk.residential.key.network.MultiLockJson;
import com.nortafen.sdk.residential.key.network.PermissionCreateJson;
import com.nortafen.sdk.residential.key.network.PermissionJson;
import com.nortafen.sdk.residential.key.network.PermissionUpdateJson;
import com.nortafen.sdk.residential.key.network.SingleLockJson;
import com.nortafen.sdk.residential.key.network.StatsJson;
import com.nortafen.sdk.residential.key.network.UserJson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * Declared final, so the type checks in create are the whole mapping this factory answers for.
 */
public final class AutoValueMoshi_JsonAdapterFactory extends AutoValueJsonFactory {

  /**
   * Moshi calls this for each type it needs an adapter for; the moshi argument goes into each
   * class's adapter method so that fields can look up their own adapters from it, which can bring
   * requests for other listed types back into this method.
   */
  @SuppressWarnings("unchecked")
  @Override public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
    // Only plain requests are served: a request carrying any qualifier annotation gets null, so
    // Moshi looks for a matching adapter in its other factories.
    if (!annotations.isEmpty()) return null;
    // Stays null unless a check below matches. No branch returns early, so every comparison runs,
    // but the listed classes are all distinct, so at most one of them assigns.
    JsonAdapter<?> result = null;

    // Exact equals on the Type matches only the raw class, so a parameterized type such as
    // List<ReaderJson> is not served here; Moshi's own collection adapter then asks for the
    // element type separately.
    if (type.equals(GetAdminPermissionsResponse.class)) {
      result = GetAdminPermissionsResponse.jsonAdapater(moshi);
    }
    // Admin value classes: the static method name differs from class to class (jsonAdapater or
    // typeAdapter), so a new entry must call whatever that class declares.
    if (type.equals(PostReaderSessionsResponse.class)) {
      result = PostReaderSessionsResponse.typeAdapter(moshi);
    }
    if (type.equals(Credentials.class)) {
      result = Credentials.jsonAdapater(moshi);
    }
    if (type.equals(Organization.class)) {
      result = Organization.typeAdapter(moshi);
    }
    if (type.equals(GetSoftwareUpdateResponse.class)) {
      result = GetSoftwareUpdateResponse.typeAdapter(moshi);
    }
    if (type.equals(ReaderJson.class)) {
      result = ReaderJson.typeAdapter(moshi);
    }
    if (type.equals(GetOrganizationsResponse.class)) {
      result = GetOrganizationsResponse.typeAdapter(moshi);
    }
    if (type.equals(GetReadersResponse.class)) {
      result = GetReadersResponse.typeAdapter(moshi);
    }
    if (type.equals(ReaderVersionInfo.class)) {
      result = ReaderVersionInfo.typeAdapter(moshi);
    }
    // This Authentication is the admin class imported above; the wallet Authentication further
    // down is a separate class, so the two checks never match the same type.
    if (type.equals(Authentication.class)) {
      result = Authentication.typeAdapter(moshi);
    }
    if (type.equals(GsonAutoValueAdmin.class)) {
      result = GsonAutoValueAdmin.typeAdapter(moshi);
    }
    if (type.equals(GsonAutoValueUser.class)) {
      result = GsonAutoValueUser.typeAdapter(moshi);
    }
    // Wallet value classes follow, also built through typeAdapter.
    if (type.equals(DeviceCredential.class)) {
      result = DeviceCredential.typeAdapter(moshi);
    }
    if (type.equals(GetCredentialsResponse.class)) {
      result = GetCredentialsResponse.typeAdapter(moshi);
    }
    if (type.equals(DeviceCredentialCreateRequest.class)) {
      result = DeviceCredentialCreateRequest.typeAdapter(moshi);
    }
    if (type.equals(PostCredentialsResponse.class)) {
      result = PostCredentialsResponse.typeAdapter(moshi);
    }
    if (type.equals(GetPermissionsResponse.class)) {
      result = GetPermissionsResponse.typeAdapter(moshi);
    }
    // Written with its full package because the simple name Authentication already refers to the
    // admin import.
    if (type.equals(com.nortafen.sdk.commercial.network.wallet.values.Authentication.class)) {
      result = com.nortafen.sdk.commercial.network.wallet.values.Authentication.typeAdapter(moshi);
    }
    if (type.equals(PostDeviceResponse.class)) {
      result = PostDeviceResponse.typeAdapter(moshi);
    }
    // Permission here is the imported wallet class, not
    // com.nortafen.sdk.residential.key.Permission.
    if (type.equals(Permission.class)) {
      result = Permission.typeAdapter(moshi);
    }
    if (type.equals(Session.class)) {
      result = Session.typeAdapter(moshi);
    }
    if (type.equals(AutoValueReader.class)) {
      result = AutoValueReader.typeAdapter(moshi);
    }
    // Residential hardware, auth and key classes from here on all use a static method named
    // jsonAdapter.
    if (type.equals(EventsJson.class)) {
      result = EventsJson.jsonAdapter(moshi);
    }
    if (type.equals(GatewayInfoJson.class)) {
      result = GatewayInfoJson.jsonAdapter(moshi);
    }
    if (type.equals(EventJson.class)) {
      result = EventJson.jsonAdapter(moshi);
    }
    if (type.equals(GetEventsJson.class)) {
      result = GetEventsJson.jsonAdapter(moshi);
    }
    if (type.equals(ChallengeHashJson.class)) {
      result = ChallengeHashJson.jsonAdapter(moshi);
    }
    if (type.equals(LockEventJson.class)) {
      result = LockEventJson.jsonAdapter(moshi);
    }
    if (type.equals(ChallengeCertificateJson.class)) {
      result = ChallengeCertificateJson.jsonAdapter(moshi);
    }
    if (type.equals(CommandJson.class)) {
      result = CommandJson.jsonAdapter(moshi);
    }
    if (type.equals(LockInfoJson.class)) {
      result = LockInfoJson.jsonAdapter(moshi);
    }
    if (type.equals(ProfileJson.class)) {
      result = ProfileJson.jsonAdapter(moshi);
    }
    if (type.equals(RegisterRequestJson.class)) {
      result = RegisterRequestJson.jsonAdapter(moshi);
    }
    if (type.equals(ServerInfoJson.class)) {
      result = ServerInfoJson.jsonAdapter(moshi);
    }
    if (type.equals(AuthenticationResponseJson.class)) {
      result = AuthenticationResponseJson.jsonAdapter(moshi);
    }
    // A nested class is a distinct type and needs its own check; the entry for
    // AuthenticationResponseJson does not cover AccountJson.
    if (type.equals(AuthenticationResponseJson.AccountJson.class)) {
      result = AuthenticationResponseJson.AccountJson.jsonAdapter(moshi);
    }
    if (type.equals(LoginRequestJson.class)) {
      result = LoginRequestJson.jsonAdapter(moshi);
    }
    if (type.equals(AuthenticationJson.class)) {
      result = AuthenticationJson.jsonAdapter(moshi);
    }
    if (type.equals(FeatureJson.class)) {
      result = FeatureJson.jsonAdapter(moshi);
    }
    if (type.equals(PermissionCreateJson.class)) {
      result = PermissionCreateJson.jsonAdapter(moshi);
    }
    if (type.equals(PermissionUpdateJson.class)) {
      result = PermissionUpdateJson.jsonAdapter(moshi);
    }
    if (type.equals(PermissionJson.class)) {
      result = PermissionJson.jsonAdapter(moshi);
    }
    if (type.equals(UserJson.class)) {
      result = UserJson.jsonAdapter(moshi);
    }
    if (type.equals(StatsJson.class)) {
      result = StatsJson.jsonAdapter(moshi);
    }
    // MultiLockJson is the body type that LocksApi.getLocks declares, so parsing that response
    // goes through this entry.
    if (type.equals(MultiLockJson.class)) {
      result = MultiLockJson.jsonAdapter(moshi);
    }
    if (type.equals(SingleLockJson.class)) {
      result = SingleLockJson.jsonAdapter(moshi);
    }
    // nullSafe makes a JSON null read as a Java null and a null value write as JSON null without
    // reaching the class's adapter; a null result tells Moshi that this factory does not handle
    // the type.
    return result == null ? null : result.nullSafe();
  }
}
