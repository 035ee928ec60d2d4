/*
 * Static helpers that probe the device. Build fields are read and lowercased once, when the class
 * loads. Identifiers are fetched lazily and kept in static fields. The other methods compare those
 * values against fixed API levels, model names or product-class suffixes. A null cache field means
 * the value has not been fetched yet. A lookup that throws stores an empty string and is never
 * retried, but a lookup that returns null is repeated on the next call.
 */
package com.cydano.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class DeviceUtils {

    private static final String TAG = "Launcher.DeviceUtils";
    private DeviceUtils() {
    }

    public static final int ANDROID_SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * These are lowercased here, so the checks below can compare them with plain equals against
     * lowercase literals.
     */
    private static final String PRODUCT = Build.PRODUCT.toLowerCase();
    public static final String MODEL = Build.MODEL.toLowerCase();
    public static final String MANUFACTURER = Build.MANUFACTURER.toLowerCase();
    public static final String DISPLAY = Build.DISPLAY.toLowerCase();

    
    private static String ANDROID_ID;
    private static String ANDROID_IMEI;
    private static String ANDROID_IMEI_MD5;
    private static String ANDROID_DEVICE_MD5;
    private static String SN;

    /**
     * Reads the android_id key from Settings.System. A null result is not cached, so the next call
     * queries again.
     */
    public static String getAndroidId(ContentResolver resolver) {
        if (ANDROID_ID == null) {
            ANDROID_ID = Settings.System.getString(resolver, "android_id");
        }
        return ANDROID_ID;
    }

    public static String getAndroidImei(Context context) {
        if (ANDROID_IMEI == null) {
            try {
                // Any exception here, such as a SecurityException or a missing service, stores an
                // empty string for the life of the process.
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                ANDROID_IMEI = tm.getDeviceId();
            } catch (Exception e) {
                ANDROID_IMEI = "";
            }
        }
        return ANDROID_IMEI;
    }

    /**
     * Caches whatever getAndroidImei returns, so it has the same null and empty-string behaviour.
     */
    public static String getAndroidImeiMd5(Context context) {
        if (ANDROID_IMEI_MD5 == null) {
            ANDROID_IMEI_MD5 = getAndroidImei(context);
        }
        return ANDROID_IMEI_MD5;
    }

    /**
     * Sets the cache to an empty string on the first call, so every call returns it.
     */
    public static String getAndroidDeviceMd5(Context context) {
        if (ANDROID_DEVICE_MD5 == null) {
            ANDROID_DEVICE_MD5 = "";
        }
        return ANDROID_DEVICE_MD5;
    }

    /**
     * 获取手机的SN码
     * 
     * @return
     */
    public static String getSerialNumber() {

        // Reads the ro.serialno system property through reflection on the hidden
        // SystemProperties.get. The class object is passed as the receiver, which a static method
        // ignores.
        if (SN == null) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                SN = (String) (get.invoke(c, "ro.serialno"));

            } catch (Exception e) {
                // Any reflection failure caches an empty string, so later calls return it without
                // trying again.
                SN = "";
            }
        }
        return SN;
    }

    public static boolean isApiLevel16() {

        return ANDROID_SDK_VERSION >= Build.VERSION_CODES.JELLY_BEAN;

    }

    public static boolean isIceCreamSandwich() {
        return ANDROID_SDK_VERSION >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isHoneycomb() {
        // True only for API levels 11 through 13, unlike the open-ended checks below.
        return ANDROID_SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB
                && ANDROID_SDK_VERSION < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isFroyo() {
        return ANDROID_SDK_VERSION == Build.VERSION_CODES.FROYO;
    }

    public static boolean isEclair() {
        return ANDROID_SDK_VERSION == Build.VERSION_CODES.ECLAIR;
    }

    public static boolean isHtcG7() {
        return MANUFACTURER.equals("htc") && MODEL.equals("htc desire");
    }

    public static boolean isBefore12() {
        return ANDROID_SDK_VERSION < Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static void printDeviceInfo() {
        Log.d(TAG,"PRODUCT = " + PRODUCT + ", MODEL = " + MODEL + ", MANUFACTURER = " + MANUFACTURER);
    }

    public static boolean isS3() {
        return MANUFACTURER.equals("samsung") && MODEL.equals("gt-i9300");
    }

    public static boolean isMiuiRom() {
        // DISPLAY was lowercased when the class loaded, so this matches any display string
        // containing miui or mione.
        return (DISPLAY.toLowerCase().contains("miui"))||(DISPLAY.toLowerCase().indexOf("mione")>=0);
    }

    public static boolean isGalaxyNexusAndApiLevel16() {
        return MODEL.equalsIgnoreCase("Galaxy Nexus") && ANDROID_SDK_VERSION == Build.VERSION_CODES.JELLY_BEAN;
    }
    
    public static boolean isAfterApiLevel17() {
        return ANDROID_SDK_VERSION >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isAfterApiLevel11() {
        return ANDROID_SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isAfterApiLevel14() {
        return ANDROID_SDK_VERSION >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isBigV() {
        return "amoi n826".equalsIgnoreCase(MODEL) ||
            "amoi n821".equalsIgnoreCase(MODEL) ||
            "amoi n820".equalsIgnoreCase(MODEL);
    }


    public static String getDeviceSdkVersion() {
        // Returns the SDK level as the string in Build.VERSION.SDK, not the int cached above.
        return Build.VERSION.SDK;
    }

    // an empty product class counts as a match
    public static boolean isAC(String productClass) {
        if (!TextUtils.isEmpty(productClass)) {

            // Takes the last two characters. A non-empty value shorter than two characters makes
            // substring throw StringIndexOutOfBoundsException. For example, "XYC1" gives "C1" and
            // returns true, while "XYb0" returns false because the match is case-sensitive.
            String ac = productClass.substring(productClass.length() - 2,
                    productClass.length());

            if(ac.equals("B0") || ac.equals("C0") || ac.equals("C1")) {
                return true;
            }
            return false;
        }
        return true;
    }

    // an empty product class counts as a match
    public static boolean is2in1(String productClass) {
        if (!TextUtils.isEmpty(productClass)) {

            // Accepts only the C0 and C1 suffixes, a subset of those isAC accepts. Any non-empty
            // class that is true here is also true for isAC.
            String ac = productClass.substring(productClass.length() - 2,
                    productClass.length());

            if(ac.equals("C0") || ac.equals("C1")) {
                return true;
            }
            return false;
        }
        return true;
    }
}
