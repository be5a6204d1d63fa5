/*
 * Static helpers for parsing numbers without throwing, and for formatting sizes, durations and
 * date-times for display. They also force portrait orientation when configured, find the default
 * storage directory and its state, and check network and Wi-Fi status. When external storage is
 * removable, the directory and state come from Environment methods reached by reflection; any
 * failure there falls back to an empty path, a null directory or MEDIA_REMOVED.
 */
package cn.dradaria.dlna.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import cn.dradaria.dlna.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;

public final class DlnaUtils
{    
    private static final String TAG = DlnaUtils.class.getSimpleName();
    
    /**
     * Returns 0 for null or non-integer text, because Integer.parseInt throws
     * NumberFormatException in both cases.
     */
    public final static int parseIntSafe(final String digit)
    {
        int value = 0;

        try {
            value = Integer.parseInt(digit);
        } catch (NumberFormatException exp) {
        }
        
        return value;
    }

    /**
     * Returns defaultValue for null or non-numeric text, since Long.parseLong throws
     * NumberFormatException for both.
     */
    public final static long parseLongSafe(final String digit, final long defaultValue)
    {
        long value = defaultValue;

        try {
            value = Long.parseLong(digit);
        } catch (NumberFormatException exp) {
        }
        
        return value;
    }

    /**
     * Works in whole KB and truncates: 1572864 bytes gives totalKB 1536, size_m 1, size_kb 512 and
     * tenths (512 * 10) / 1024 = 5, so "1.5 MB". Anything below 1024 bytes is shown as "1 KB".
     */
    public final static String formatFileSize(long size)
    {
        int totalKB = (int)(size / 1024);
        int size_m = totalKB / 1024;
        int size_kb = totalKB % 1024;
        
        if (size_m > 0) {
            return String.format("%d.%d MB", size_m, (size_kb * 10) / 1024);
        } else if (size_m == 0 && size_kb > 0) {
            return String.format("%d KB", size_kb);
        } else {
            return String.format("1 KB");
        }
    }

    /**
     * Returns the duration in hh:mm:ss format, or mm:ss when shorter than an hour.
     */
    public final static String formatDuration(final Context context, int durationMs)
    {
        // Example: 3725000 ms is 3725 s, giving minutes 62, hours 1, minutes 2 and seconds 5, so
        // "01:02:05". Zero or negative input gives the localized unknown-duration string.
        String durationText;

        if (durationMs <= 0) {
            return context.getString(R.string.unknown_duration);
        } else {
            durationMs /= 1000;
            int minutes = durationMs / 60;
            int hours = minutes / 60;
            minutes %= 60;
            int seconds = durationMs % 60;
            
            if (hours > 0) {
                durationText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                durationText = String.format("%02d:%02d", minutes, seconds);
            }
            
            return durationText;
        }
    }

    /**
     * Uses the date and time formats from the device's locale and 12/24-hour setting, joined by a
     * space.
     */
    public final static String formatDateTime(final Context context, long millis) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        Date date = new Date(millis);
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }

    /**
     * Acts only when the screen_orientation_only_portrait resource is true, and skips the call
     * when portrait is already requested.
     */
    public final static void setPortraitOrientation(Activity activity)
    {
        if (activity.getResources().getBoolean(R.bool.screen_orientation_only_portrait)) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
    
    /**
     * Calls the static Environment.getSecondaryStorageState by reflection; any exception or a null
     * result gives MEDIA_REMOVED.
     */
    private static String getSecondaryStorageState()
    {
        String state = Environment.MEDIA_REMOVED;

        try
        {
            Class envClass = Class.forName("android.os.Environment");
            Method method = envClass.getMethod("getSecondaryStorageState");
            if (method != null) {
                Object obj = method.invoke(null);
                if (obj != null) {
                    state = (String)obj;
                }  
            }
        }
        catch(ClassNotFoundException e) {
            state = Environment.MEDIA_REMOVED;
            e.printStackTrace();
            
        } catch(NoSuchMethodException e) {
            state = Environment.MEDIA_REMOVED;
            e.printStackTrace();
            
        } catch(Exception e) {
            state = Environment.MEDIA_REMOVED;
            e.printStackTrace();
        }

        return state;
    }
    
    /*the reflect method: getSecondaryStorageDir*/
    private static File getSecondaryStorageDir()
    {
        // Stays null when the reflective call fails or returns null.
        File dir = null;

        try
        {
            Class envClass = Class.forName("android.os.Environment");
            Method method = envClass.getMethod("getSecondaryStorageDirectory");
            
            if (method != null) {
                Object obj = method.invoke(null);
                if (obj != null) {
                     dir =(File)obj;
                }
            }
        }
        catch(ClassNotFoundException e) {
            e.printStackTrace();
        } catch(NoSuchMethodException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return dir;
    }

    /**
     * Uses the same removable or built-in choice as getExternalStorageState, so removable storage
     * is checked through reflection.
     */
    public final static boolean isSdCardMounted()
    {
        return getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * get the path of ExternalStorage
     */
    public static String getStoragePath(){
        // For removable storage, this is the secondary storage directory, or an empty string when
        // it cannot be found; otherwise it is the standard external storage directory.
        String path;
        File dir = null;

        if (Environment.isExternalStorageRemovable()) {
            dir = getSecondaryStorageDir();
            path = (null != dir) ? dir.toString() : ""; 
            Log.v(TAG, "get default storage(SecondaryStorage) : " + path);
        } else {
            path = Environment.getExternalStorageDirectory().toString();
            Log.v(TAG, "get default storage(ExternalStorage) : " + path);
        }
        
        return path;
    }

    /**
     * Returns the state of the default storage, read by reflection when it is removable.
     */ 
    public static String getExternalStorageState()
    {
        return (Environment.isExternalStorageRemovable()) ?
                getSecondaryStorageState() :
                Environment.getExternalStorageState();
    }
    
    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        boolean connected;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != networkInfo) {
            State state = networkInfo.getState();
            if (State.DISCONNECTED != state && State.UNKNOWN != state) {
                connected = true;
            } else {
                connected = false;
            }
        } else {
            connected = false;
        }
        
        return connected;
    }

    /**
     * With no active network, returns false. A roaming network counts as available whatever its
     * type. A type name of "NONET" gives false, and "mobile" needs the mobile network to be
     * CONNECTED. Every other type name is judged by the Wi-Fi network's state, and states other
     * than CONNECTED leave the result false.
     */
    public static boolean isNetworkAvailable(Context context){
    	boolean available = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            Log.v(TAG, "isNetworkAvailable : no network connected");
            return available;
        } else {
            Log.v(TAG, "isNetworkAvailable : have network connected");
        }
        String networkTypeName = networkInfo.getTypeName();
        if (networkInfo.isRoaming()) {
            available = true;
        } else if (networkTypeName.compareTo("NONET") == 0){
            available = false;
        } else if(networkTypeName.compareTo("mobile") == 0) {
            State state = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if(State.CONNECTED == state) {
                available = true;
                Log.v(TAG, "isNetworkAvailable : gprs connected");
            } else if(State.DISCONNECTED == state) {
                Log.v(TAG, "isNetworkAvailable : gprs teardown");
            }
        } else {
            State state = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            // The connection info is read only for the SSID in the log line.
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info =wifiManager.getConnectionInfo();
            if(State.CONNECTED == state) {
                available = true;
                Log.v(TAG, "isNetworkAvailable : wifi connected to " + info.getSSID());
            } else if(State.DISCONNECTED == state) {
                Log.v(TAG, "isNetworkAvailable : wifi teardown");
            } 
        }

        return available;
    }

    /**
     * Return the signal level of the wi-fi connection, measured  from 0 - 4.
     * Return 0 if no connection established.
     */
    public static int getWifiSignalLevel(Context context)
    {
        WifiInfo wifiInfo = null;
        int signalLevel = 0;

        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        // A null BSSID means no access point is joined, so the level stays 0; otherwise the RSSI
        // is mapped into 5 levels, 0 to 4.
        if (wifiInfo.getBSSID() != null) {
            signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        }

        return signalLevel;
    }
    
    /**
     * Return the SSID of the current wi-fi connection.
     * Return null if there is no connection info.
     */
    public static String getWifiSsid(Context context)
    {
        WifiInfo wifiInfo = null;

        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        return (null == wifiInfo) ? null : wifiInfo.getSSID();
    }
}
