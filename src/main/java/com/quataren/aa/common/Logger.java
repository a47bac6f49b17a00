package com.quataren.aa.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Logger class that allow log on certain classes.
 * This class has following features:
 * <ul>
 * <li>Application-wide tag for debugging. Thus, filtering allows to capture only your debug messages. setApplicationTag should be called before using Logger!</li>
 * <li>Logger does not limit any Android logging features - you can use any of those as usual.</li>
 * <li>Allows to add a list of debugging classes by using "log" method. If class is not in a list, it considered as EXCLUDED from log.</li>
 * <li>Can distinguish developer mode and non-developer mode. There are 4 different combinations:
 * <ul>
 * <li>Developer mode ON and class IN debug list. Calling "Logger.isDebugMode" will return TRUE as result.</li>
 * <li>Developer mode ON and class NOT IN debug list. Calling "Logger.isDebugMode" will return FALSE as result.</li>
 * <li>Developer mode OFF and class IN debug list. Calling "Logger.isDebugMode" will return FALSE as result.</li>
 * <li>Developer mode OFF and class NOT IN debug list. Calling "Logger.isDebugMode" will return FALSE as result.</li>
 * </ul>
 * </li>
 * <li>There are 2 util methods that allow to add line number and method name information into the message. This is done via "desc" and "descName" methods. e.g Logger.desc() + "my message".</li>
 * </ul>
 *
 */
public class Logger {
    private static final String TAG = "Logger";
    private static List<String> debugClasses = new ArrayList<String>();
    private static boolean isDeveloperMode;
    private static final String DELIMITER = " -> ";
    private static String mAppTag;

    /**
     * Enable/disable developer mode.
     * <p>
     * Without developer mode no class is in debug mode, even if it is in the debug list.
     *
     * @param value boolean value of developer mode.
     */
    public static void setDeveloperMode(boolean value) {
        isDeveloperMode = value;
    }

    /**
     * Set the application tag which will be used for debugging.
     * <p>
     * Once the tag is set, later calls do not change it.
     *
     * @param appTag application tag which will be used for debugging.
     */
    public static void setApplicationTag(String appTag) {
        if (mAppTag != null) {
            Log.w(mAppTag, desc() + "Application tag is already set! Its value can't be changed. Old value " + mAppTag + " will be used");
        } else {
            mAppTag = appTag;
        }
    }

    /**
     * Returns compound tag that includes application tag and class simple name.
     *
     * @param className class whose simple name is used.
     * @return compound tag which includes application tag and class simple name.
     * @see #isDebugMode(Class)
     */
    public static String getClassTag(Class<?> className) {
        return new StringBuilder(getTag()).append(DELIMITER).append(className.getSimpleName()).toString();
    }

    /**
     * Short description for the message format.
     * Sample output:  [5] message
     * This is very useful when you need to track what was an order of methods calls.
     *
     * @return short description for the message format
     */
    public static String desc() {
        return "[" + Thread.currentThread().getStackTrace()[3].getLineNumber() + "] ";
    }

    /**
     * Long description for the message format.
     * Sample output:  [5 methodName] message
     * This is very useful when you need to track what was an order of methods calls and which methods.
     *
     * @return long description for the message format
     */
    public static String descName() {
    	return "[" + Thread.currentThread().getStackTrace()[3].getLineNumber() + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "] ";
    }

    private static String getTag() {
        String result;
        if (mAppTag == null) {
            result = TAG;
            Log.w(result, "Application tag is not set! Please use Logger.setTag(String appTag)");
        } else if (mAppTag.equals("")) {
            result = TAG;
            Log.w(result, "Application tag can't be empty string!");
        } else {
            result = mAppTag;
        }
        return result;
    }

    /**
     * Method to allow logging on a certain class.
     * <p>
     * In order to log a class, this class should be passed by this method. By default, all classes except ones
     * that registered by this method will not be in debug mode (Logger.isDebugMode returns false for them).
     * Class name can be easily obtained by using ".class.getName()". Alternatively, if the current class is need to be in debug mode, use this.getClass().getName();
     * <p>
     * Note: debug mode does not impact normal logging via Log.* Android API.
     *
     * @param fullClassName  full class name for debugging.
     * @see #isDebugMode(Class)
     */
    public static void log(String fullClassName) {
        if (fullClassName == null) {
            Log.w(getTag(), "Class name must not be null! Not set yet.");
        } else if (fullClassName.equals("")) {
            Log.w(getTag(), "Class name must not be empty string!");
        } else {
            debugClasses.add(fullClassName.toLowerCase());
        }
    }

    /**
     * Check if this class is a debug mode or not based on class name.
     * <p>
     * There are 4 different combinations:
     * <ul>
     * <li>Developer mode ON and class IN debug list. Calling "Logger.isDebugMode(this.class)" will return TRUE as result.</li>
     * <li>Developer mode ON and class NOT IN debug list. Calling "Logger.isDebugMode(this.class)" will return FALSE as result.</li>
     * <li>Developer mode OFF and class IN debug list. Calling "Logger.isDebugMode(this.class)" will return FALSE as result.</li>
     * <li>Developer mode OFF and class NOT IN debug list. Calling "Logger.isDebugMode(this.class)" will return FALSE as result.</li>
     * </ul>
     *
     * @param className class for checking debugging option.
     */
    public static boolean isDebugMode(Class<?> className) {
        boolean result;
        String classNameStr = className.getName();

        if (debugClasses.contains(classNameStr.toLowerCase())) {
            result = isDeveloperMode;
        } else {
            result = false;
        }

        if (result) {
            if (isDeveloperMode) {
                Log.d(TAG, desc() + "debug mode ENABLED for " + classNameStr);
            }
        } else {
            if (isDeveloperMode)
                Log.d(TAG, desc() + "debug mode DISABLED for " + classNameStr);
        }
        return result;
    }
}
