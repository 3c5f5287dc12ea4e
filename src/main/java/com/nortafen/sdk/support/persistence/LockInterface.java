package com.nortafen.sdk.support.persistence;

import androidx.annotation.IntRange;
import androidx.annotation.StringDef;

import com.nortafen.sdk.support.persistence.lock.BoltState;

import common.core.model.api.TypedEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

/**
 * Locks are Comparable and TypedEntity<LockInterface>, so every implementation must supply an
 * ordering and the typed-entity contract as well as the accessors below.
 */
public interface LockInterface extends Comparable<LockInterface>, TypedEntity<LockInterface> {
    /**
     * A number of constants for the hardware type
     */
    int NONE = 0;
    /**
     * Hardware type numbers are not contiguous: 8, 10, 11, 14 and 18 are not assigned here.
     * Callers compare the raw int, so give a new type a fresh number and never reuse one.
     */
    int FOB = 2;
    int KEVO_PLUS = 3;
    int KEVO_1 = 1;
    int KEVO_2 = 4;
    int KEVO_CONVERT = 5;
    int ERA_TOUCHKEY = 6;
    int BALDWIN_EVOLVED = 7;
    int HAVEN_CONNECT = 9;
    /** @see #AT_EBOLT_KEEP [ebolt, keep] */
    int AT_EBOLT_LOCK = 12;
    /** @see #AT_EBOLT_LOCK [ebolt, lock] */
    int AT_EBOLT_KEEP = 13;
    int ANDERSEN_MULTIGLIDE = 15;
    int KEVO_CONTEMPORARY = 16;
    int ENDURA_ENTRYSYNC = 17;
    int RPU_2 = 19;

    /**
     * This annotation lists no values, so it marks intent on hardware type ints but does not limit
     * which ints are accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface HardwareType {}

    /**
     * Brand name constant.
     */
    String KWIKSET_BRAND_NAME = "kwikset";
    /**
     * Brand name constant.
     */
    String WEISER_BRAND_NAME = "weiser";
    /**
     * Brand name constant.
     */
    String BALDWIN_BRAND_NAME = "baldwin";
    /**
     * Brand name constant.
     */
    String ERA_BRAND_NAME = "ERA";
    /**
     * Brand name constant.
     */
    String HAVEN_BRAND_NAME = "haven";
    /**
     * Brand name constant.
     */
    String AT_BRAND_NAME = "amesburytruth";
    /**
     * Brand name constant.
     */
    String ENDURA_BRAND_NAME = "Endura";
    /**
     * Brand name constant.
     */
    String ANDERSEN_BRAND_NAME = "andersen";

    /**
     * Indicating an invalid brand name.
     */
    String INVALID_BRAND_NAME = "";

    /**
     * Brand strings differ in case ("ERA" and "Endura" against lowercase others), so compare with
     * the exact constant. INVALID_BRAND_NAME is in the allowed set, so getBrandName may return it.
     */
    @StringDef({KWIKSET_BRAND_NAME, WEISER_BRAND_NAME, BALDWIN_BRAND_NAME, ERA_BRAND_NAME, HAVEN_BRAND_NAME,
            AT_BRAND_NAME, ENDURA_BRAND_NAME, INVALID_BRAND_NAME})
    @Retention(RetentionPolicy.SOURCE)
    @interface BrandName {}

    /**
     * Product name for kevo product.
     */
    String KEVO_PRODUCT_NAME = "kevo";
    /**
     * Product name for Kevo 2 product.
     */
    String KEVO_2_PRODUCT_NAME = "kevo2";
    /**
     * Product name for Kevo Convert product.
     */
    String KEVO_CONVERT_PRODUCT_NAME = "kevo-convert";
    /**
     * Product name for Touchkey product.
     */
    String ERA_TOUCHKEY_PRODUCT_NAME = "touchkey";
    /**
     * Product name for Touchkey Gateway product.
     */
    String ERA_GATEWAY_PRODUCT_NAME = "touchkey-gateway";
    /**
     * Product name for Evolved.
     */
    String BALDWIN_EVOLVED_PRODUCT_NAME = "evolved";
    /**
     * Product name for Connect Product.
     */
    String HAVEN_CONNECT_PRODUCT_NAME = "connect";
    /**
     * Product name for Gateway Product.
     */
    String HAVEN_GATEWAY_PRODUCT_NAME = "haven-gateway";
    /**
     * Product name for ebolt.
     */
    String AT_EBOLT_PRODUCT_NAME = "ebolt";
    /**
     * Product name for gateway.
     */
    String AT_GATEWAY_PRODUCT_NAME = "at-gateway";
    /**
     * Product name for Multiglide.
     */
    String ANDERSEN_MULTIGLIDE_PRODUCT_NAME = "multiglide";

    /**
     * Product name for Kevo Contemporary.
     */
    String KEVO_CONTEMPORARY_PRODUCT_NAME = "kevo-cnt";

    /**
     * Product name for entrysync.
     */
    String ENDURA_ENTRYSYNC_PRODUCT_NAME = "entrysync";


    /**
     * The gateway product names have no matching hardware type constant, so product names and
     * hardware types do not map one-to-one.
     */
    @StringDef({KEVO_PRODUCT_NAME, KEVO_CONVERT_PRODUCT_NAME, ERA_TOUCHKEY_PRODUCT_NAME,
            ERA_GATEWAY_PRODUCT_NAME, BALDWIN_EVOLVED_PRODUCT_NAME,
            HAVEN_CONNECT_PRODUCT_NAME, HAVEN_GATEWAY_PRODUCT_NAME,
            AT_EBOLT_PRODUCT_NAME, AT_GATEWAY_PRODUCT_NAME, ANDERSEN_MULTIGLIDE_PRODUCT_NAME,
            KEVO_CONTEMPORARY_PRODUCT_NAME, ENDURA_ENTRYSYNC_PRODUCT_NAME, KEVO_2_PRODUCT_NAME})
    @Retention(RetentionPolicy.SOURCE)
    @interface ProductName {}

    /**
     * Get the name of the brand associated with this lock.
     *
     * <p>Will be one of the {@link BrandName} values.</p>
     *
     * @return the brand name.
     */
    @BrandName
    String getBrandName();

    /**
     * Get the name of the product for this lock.
     *
     * <p>Will be one of the {@link ProductName} values.</p>
     *
     * @return the product name.
     */
    @ProductName
    String getProductName();

    /**
     * Get the hardware type of this device.
     *
     * @return the hardware type
     */
    @HardwareType
    int getHardwareType();

    /**
     * Takes one of the hardware type constants declared above.
     */
    void setHardwareType(@HardwareType int hardwareType);

    /**
     * Get the lock's name.
     *
     * @return lock name.
     */
    String getName();

    /**
     * Get the lock's version.
     *
     * @return The lock's version
     */
    LockVersionInterface getVersion();

    /**
     * Get the lock's UUID.
     *
     * @return lock uuid.
     */
    String getId();

    /**
     * @return The lock's current battery level
     */
    @IntRange(from = 0, to = 100) int getBatteryLevel();

    /**
     * The parameter is the new battery level, expected from 0 to 100.
     * RemoteLockStatusUpdatePublisher passes the value from a status message unchanged.
     */
    void setBatteryLevel(@IntRange(from = 0, to = 100) int empty);

    /**
     * Replace this lock's current list of permissions with a new list of permissions.
     *
     * @param permissions
     */
    void setPermissions(Set<PermissionInterface> permissions);

    /**
     * @return The permissions associated with this lock.
     */
    Set<PermissionInterface> getPermissions();

    /**
     * Replace this lock's current set of features with a new set of features.
     *
     * @param features to replace this lock's current features with
     */
    void setFeatures(Set<LockFeatureInterface> features);

    /**
     * @param value The new version
     */
    void setVersion(String value);

    /**
     * @param value The new version
     */
    void setVersion(LockVersionInterface value);

    /*
     * Sets the name of the lock to {@param name}
     * @param name The desired name of the lock
     */
    void setName(String name);


    /**
     * Checks the given feature against the current feature set.
     * @param feature Feature to check against the current feature set
     *
     * @return true if the feature is enabled
     */
    boolean hasFeatureEnabled(int feature);

    /// Returns the number of keys associated with this device
    int getTotalKeyCount();
    
    /// Returns the number of keys that have been associated and accepted
    int getAvailableKeyCount();

    /// Returns the number of keys that have either not been accepted
    int getPendingKeyCount();

/**
 * Finds the permission that the given user holds for this lock.
 * @param userId the user to look up in the lock's list of permissions.
 * @return The user's permission, or null if there is none
 */
    PermissionInterface getPermissionForUser(String userId);

    /**
     * Indicates the charge status of a rechargeable battery
     *
     * @return null if lock is not advertising device state on pickup.
     */
    BatteryChargeStatus getBatteryChargeStatus();

    /**
     * Sets the battery charge status.
     * @param batteryChargeStatus The charge status of the lock
     */
    void setBatteryChargeStatus(BatteryChargeStatus batteryChargeStatus);

    /**
     * Indicates whether the main power is active or not.
     * @return null if lock is not advertising device state on pickup.
     */
    MainPowerStatus getMainPowerStatus();


    /**
     * Sets whether the main power is active or not.
     * @param mainPowerStatus
     */
    void setMainPowerStatus(MainPowerStatus mainPowerStatus);

    /**
     * Indicates if this lock supports a remote power up.
     */
    boolean supportsRPU();

    /**
     * Indicates if this lock requires a remote power up.
     */
    boolean hasRPU();

    /**
     * Sets the current status of the lock.
     *
     * @param boltState Bolt state object containing status values
     */
    void setStatus(BoltState boltState);

    /**
     * Returns the current status of the lock.
     * @return BoltState object
     */
    BoltState getStatus();

    /**
     * Apply data values from an alternate lock instance.
     * @param other The alternate lock
     */
    void merge(LockInterface other);

}
