/*
 * Registers a newly enrolled lock by posting its name, brand, zip, enrollment certificates,
 * version and a time offset to "/Locks". The constructor copies every value it needs out of
 * LockEnrollResult up front, so createConnection does not use the enrollment object again. The
 * JSON is built field by field with a few fallbacks. If anything throws, the exception is logged
 * under a data-failure tag and null is returned.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.protocol.callback.model.LockEnrollResult;
import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import org.json.JSONObject;

public class LockCreateRequest extends UniKeyRequest<JSONObject>
{
    /**
     * Built from the literal rather than NAME; the literal equals NAME, so the action string
     * follows the same pattern as the other requests.
     */
    public final static String FAILURE_BROADCAST = createFailureBroadcastString("LockCreateRequest");

    public final static String SUCCESS_BROADCAST = createSuccessBroadcastString("LockCreateRequest");

    public final static String NAME = "LockCreateRequest";

    private String mName;

    private String mBrand;

    private String mDeviceCert;

    private String mHardwareCert;

    private String mSessionCert;

    private String mVersion;

    private String mZip;

    /**
     * Sent as a JSON number exactly as given, with no rounding or unit change.
     */
    private double mTimeOffset;

    /**
     * lockEnrollResult must be non-null and have a hardware cert, because
     * getHardwareCert().toEncodedString() is dereferenced here.
     */
    public LockCreateRequest(String lockName,
                             String lockBrand,
                             String zip,
                             LockEnrollResult lockEnrollResult,
                             double timeOffset)
    {
        mName = lockName;
        mBrand = lockBrand;
        mZip = zip;
        mVersion = lockEnrollResult.getDeviceVersion();
        mDeviceCert = lockEnrollResult.getDeviceCert();
        mHardwareCert = lockEnrollResult.getHardwareCert().toEncodedString();
        mSessionCert = lockEnrollResult.getSessionCert();
        mTimeOffset = timeOffset;
    }

    @Override
    public UniKeyConnection createConnection(Context context)
    {
        UniKeyConnection connection = null;

        try
        {
            JSONObject json = new JSONObject();

            // clientId and description are always sent as empty strings.
            json.put("clientId", "");
            json.put("name", mName);

            // A missing brand becomes the number 0 rather than being left out. For example, a null
            // mBrand gives "brand":0 and "Acme" gives "brand":"Acme", so the key is always present
            // but its JSON type varies.
            if (mBrand != null)
            {
                json.put("brand", mBrand);
            }
            else
            {
                json.put("brand", 0);
            }
            json.put("description", "");
            json.put("deviceCert", mDeviceCert);
            json.put("hardwareCert", mHardwareCert);
            json.put("sessionCert", mSessionCert);
            json.put("lockVersion", mVersion);
            // JSONObject.put(String, double) throws JSONException for NaN or infinite values. That
            // exception lands in the catch below and null is returned.
            json.put("timeOffset", mTimeOffset);

            // Unlike brand, a null zip is left out of the body entirely.
            if (mZip != null)
            {
                json.put("zipcode", mZip);
            }

            // Build the HTTP(s) request and fill out the appropriate fields
            connection = new UniKeyConnection(context, "/Locks",
                json.toString(), 1,
                new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);

        }
        catch (Exception e)
        {
            // This logs the exception. Execution then falls through, so connection stays null.
            Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "error");
        }

        return connection;
    }

    @Override
    public String getFailureBroadcast()
    {
        return FAILURE_BROADCAST;
    }

    @Override
    public String getSuccessBroadcast()
    {
        return SUCCESS_BROADCAST;
    }

}
