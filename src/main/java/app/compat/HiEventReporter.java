/*
 * Sends a one-time usage event for the check box component through platform analytics classes
 * reached only by reflection. Each call first reads a system property that decides whether
 * reporting is allowed. Unless the component is already in a static set, it then builds an event
 * object, fills in the package name, component name and type, and passes it to a static report
 * method. Class names default to fixed strings, and below Android S they can be replaced by values
 * from HwCompatUtils. All state is static and shared by every caller.
 */
package app.compat;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.config.HwCompatUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

public final class HiEventReporter {
    /**
     * Once set to true it is never cleared, so a later failed property read does not turn
     * reporting off.
     */
    private static boolean reportEnabled = false;
    private static String systemPropertiesClassName = "com.hihonor.android.os.SystemPropertiesEx";
    private static String hiEventClassName = "com.hihonor.android.app.HiEvent";
    private static String hiViewClassName = "com.hihonor.android.app.HiView";
    private static String packageName;
    private static HashSet reportedComponents = new HashSet();

    /**
     * Caches the first non-empty package name, so contexts passed in later calls are not
     * consulted.
     */
    private static String getCachedPackageName(Context context) {
        if(packageName == null || "".equals(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static void reportCheckBoxOnce(Context context) {
        Object nameConstant;
        // Below Android S a String from HwCompatUtils replaces the default class name; any other
        // result keeps the default.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            nameConstant = HwCompatUtils.getNameConstant("CLASS_NAME_SYSTEMPROPERTIESEX");
            if(nameConstant instanceof String) {
                systemPropertiesClassName = (String)nameConstant;
            }
        }
        String errorMessage = "Can't get access for SystemPropertiesEx.";
        boolean readFailed = true;
        try {
            Class systemPropertiesClass = Class.forName(systemPropertiesClassName);
            Class[] getIntParameterClassArray = new Class[2];
            getIntParameterClassArray[0] = String.class;
            getIntParameterClassArray[1] = Integer.TYPE;
            Object[] getIntParameters = new Object[2];
            getIntParameters[0] = "ro.logsystem.usertype";
            getIntParameters[1] = 0;
            // Calls the static getInt(String, int) with 0 as the default value; user types 1 and 6
            // leave reporting off.
            int usertype = (Integer)systemPropertiesClass.getMethod("getInt", getIntParameterClassArray).invoke(null, getIntParameters);
            if (usertype != 1 && usertype != 6) {
                reportEnabled = true;
            }
            readFailed = false;
        } catch (ClassNotFoundException e) {
            errorMessage = "Can't get class for SystemPropertiesEx.";
        } catch (NoSuchMethodException e) {
            errorMessage = "Can't get method for SystemPropertiesEx.";
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
        // readFailed stays true for every caught exception, and access or invocation failures keep
        // the generic access message.
        if(readFailed) {
            Log.e("HnHieventUtil", errorMessage);
        }
        // The property is read on every call, before the already-reported check below.
        if(!reportEnabled) {
            return;
        }
        if(reportedComponents.contains("HwCheckBox")) {
            return;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            nameConstant = HwCompatUtils.getNameConstant("CLASS_NAME_HIEVENT");
            if(nameConstant instanceof String) {
                hiEventClassName = (String)nameConstant;
            }
            nameConstant = HwCompatUtils.getNameConstant("CLASS_NAME_HIVIEW");
            if(nameConstant instanceof String) {
                hiViewClassName = (String)nameConstant;
            }
        }
        try {
            Class hiEventClass = Class.forName(hiEventClassName);
            Class[] eventIdClassArray = new Class[1];
            eventIdClassArray[0] = Integer.TYPE;
            // The event is created through its int constructor with a fixed event id.
            Object hiEventInstance = hiEventClass.getConstructor(eventIdClassArray).newInstance(990029999);
            Class[] putStringParameterClassArray = new Class[2];
            putStringParameterClassArray[0] = String.class;
            putStringParameterClassArray[1] = String.class;
            Method putStringMethod = hiEventClass.getMethod("putString", putStringParameterClassArray);
            Class[] putIntParameterClassArray = new Class[2];
            putIntParameterClassArray[0] = String.class;
            putIntParameterClassArray[1] = Integer.TYPE;
            Method putIntMethod = hiEventClass.getMethod("putInt", putIntParameterClassArray);
            Object[] putStringParameters = new Object[2];
            putStringParameters[0] = "packageName";
            putStringParameters[1] = getCachedPackageName(context);
            putStringMethod.invoke(hiEventInstance, putStringParameters);
            putStringParameters = new Object[2];
            putStringParameters[0] = "componentName";
            putStringParameters[1] = "HwCheckBox";
            putStringMethod.invoke(hiEventInstance, putStringParameters);
            Object[] putIntParameters = new Object[2];
            putIntParameters[0] = "componentType";
            putIntParameters[1] = 0;
            putIntMethod.invoke(hiEventInstance, putIntParameters);
            Class hiViewClass = Class.forName(hiViewClassName);
            Class[] reportParameterClassArray = new Class[1];
            reportParameterClassArray[0] = hiEventClass;
            Method reportMethod = hiViewClass.getMethod("report", reportParameterClassArray);
            Object[] reportParameters = new Object[1];
            reportParameters[0] = hiEventInstance;
            // report is invoked with a null receiver, so it has to be static on the HiView class.
            reportMethod.invoke(null, reportParameters);
        } catch (ClassNotFoundException e) {
            Log.e("HnHieventUtil", "Can't get class for hiview : " + hiViewClassName);
        } catch (NoSuchMethodException e) {
            Log.e("HnHieventUtil", "Can't get method for hiview : " + hiViewClassName);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e("HnHieventUtil", "Can't get access for hiview : " + hiViewClassName);
        } catch (InstantiationException e) {
            Log.e("HnHieventUtil", "Can't get instantiation for hiview : " + hiViewClassName);
        } finally {
            Log.i("HnHieventUtil", "First report finish.");
            // Being in finally, the entry is added even when the lookup or report failed, so later
            // calls skip the component without retrying.
            reportedComponents.add("HwCheckBox");
        }
    }
}
