/*
 * Base class for the singleton request builders in this package. getCommonCons gathers the fields
 * every request shares: time, app and channel ids from Config, SDK and app versions, package name,
 * a JSON device profile and a fresh random nonce. It puts them in a new HashMap that each subclass
 * extends with its own fields. Subclasses then call getSign on the finished map and store the
 * result under sign before NetRequest encodes it.
 */
package com.weltanor.libs.cons;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.weltanor.libs.config.Config;
import com.weltanor.libs.encrypt_decrypt.MD5;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonCons {

    /**
     * Holds the nonce from the latest getCommonCons call on this instance. It is null before the
     * first call and replaced by each later call, so getRandom matches only the request built
     * last.
     */
    private String uuid;

    protected Map<String, String> getCommonCons(Context context) {
        // A random UUID with its hyphens removed gives a 32-character hex nonce.
        uuid = UUID.randomUUID().toString().replace("-", "");
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> parames = new HashMap<>();
        parames.put("time", System.currentTimeMillis() + "");
        parames.put("app_id", Config.getConfig().getAppId(context));
        parames.put("sdk_type", "android");
        parames.put("device", getDeviceInfo(context));
        parames.put("sdk_version", Config.SDK_VERSION);
        parames.put("channel_id", Config.getConfig().getChannel(context));
        parames.put("package_id", packageInfo.packageName);
        parames.put("version_name", packageInfo.versionName);
        parames.put("version_code", packageInfo.versionCode + "");
        parames.put("random", uuid);
        return parames;
    }
    public String getRandom(){
        return uuid;
    }

    /**
     * Returns the device profile as a JSON string. Each system-service block adds its keys only
     * when that service or its info object is non-null, so the set of keys varies by device. A
     * JSONException is printed and the object built so far is still returned.
     */
    private String getDeviceInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();

        JSONObject jsonObject = new JSONObject();
        try {
            if (wifiInfo != null) {
                // getIpAddress returns an int, so device_ip holds that number rather than a dotted
                // address.
                jsonObject.put("device_ip", wifiInfo.getIpAddress());
                jsonObject.put("device_mac", wifiInfo.getMacAddress());
            }
            if (telephonyManager != null) {
                String device_imei = null;
                try {
                    device_imei = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                // device_imei falls back to "0" when reading it is refused with a
                // SecurityException or the result is empty.
                if (TextUtils.isEmpty(device_imei))
                    device_imei = "0";
                jsonObject.put("device_imei", device_imei);
                jsonObject.put("device_operator", telephonyManager.getSimOperator());
            }
            if (netInfo != null) {
                jsonObject.put("device_nettype", netInfo.getTypeName());
            }

            jsonObject.put("device_screen", getDeviceScreen(context));
            jsonObject.put("device_isroot", isRoot() ? "Y" : "N");
            jsonObject.put("device_language", Locale.getDefault().getLanguage());
            jsonObject.put("device_country", Locale.getDefault().getCountry());
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("device_sys_version", Build.VERSION.RELEASE);
            jsonObject.put("device_cpu", Build.CPU_ABI);
            jsonObject.put("device_board", Build.BOARD);
            jsonObject.put("device_brand", Build.BRAND);
            jsonObject.put("device_manufacturer", Build.MANUFACTURER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private String getDeviceScreen(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // Joins width and height in pixels with an asterisk; for example, 1080 and 1920 give
        // "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Builds one "ls -l <dir>/su" command per PATH entry, runs them all in a single shell through
     * run, joins the output lines and searches for the setuid root listing. For PATH
     * "/sbin:/system/bin" the commands are "ls -l /sbin/su" and "ls -l /system/bin/su". The search
     * is a plain substring test, so it depends on the exact spacing that ls prints.
     */
    private boolean isRoot() {
        boolean isRoot = false;
        String binPath = "/system/bin/sh";
        String su = "su";
        String locate = null;


        ArrayList<String> initCommands = new ArrayList<>();
        String PATH = System.getenv("PATH");
        String[] paths = PATH.split(":");

        for (int i = 0; i < paths.length; i++) {
            locate = "ls -l " + paths[i] + "/" + su;
            initCommands.add(locate);
        }

        ArrayList<String> locates = run(binPath, initCommands);
        String response = "";
        for (int i = 0; i < locates.size(); i++) {
            response += locates.get(i);
        }
        // a setuid su binary owned by root indicates a rooted device
        String rooted = "-rwsr-sr-x root     root";
        if (response.contains(rooted)) {
            isRoot = true;
        }
        return isRoot;
    }

    /**
     * Writes every command with " 2>&1" so that error messages are read along with normal output.
     * It then writes exit so the shell ends and readLine reaches end of stream instead of
     * blocking. IO and interrupt errors are printed and the lines read so far are returned; the
     * process is destroyed in the finally block.
     */
    private ArrayList<String> run(String binPath, ArrayList<String> cmds) {
        String SHELL_EXIT = "exit\n";
        ArrayList<String> result = new ArrayList<String>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(binPath);
            BufferedOutputStream shellIn = new BufferedOutputStream(process.getOutputStream());
            BufferedReader shellOut = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String cmd : cmds) {
                cmd += " 2>&1\n";
                shellIn.write(cmd.getBytes());
            }
            shellIn.write(SHELL_EXIT.getBytes());
            shellIn.flush();

            String line;
            while ((line = shellOut.readLine()) != null) {
                result.add(line);
            }
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;

    }

    /**
     * The signature is the MD5 of a fixed string followed by the canonical parameter string from
     * getSig. Callers compute it before putting sign into the map, so the signature never covers
     * itself.
     */
    protected String getSign(Map<String, String> params) {
        return MD5.getMD5("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB"
                + getSig(params));
    }

    /**
     * Sorts the keys in natural String order and joins them as key=value pairs separated by &,
     * skipping null or empty values. For {a=1, b=, c=3}, the loop adds "a=1&" and skips b, then
     * the last key makes "a=1&c=3". For {a=1, b=}, the trailing & is cut, giving "a=1".
     */
    protected String getSig(Map<String, String> params) {
        ArrayList<String> olds = new ArrayList<>(params.keySet());
        Collections.sort(olds);
        String sig = "";
        for (int i = 0; i < olds.size() - 1; i++) {
            String key = olds.get(i);
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                sig += key + "=" + value + "&";
            }
        }
        String lastKey = olds.get(olds.size() - 1);
        String lastValue = params.get(lastKey);
        if (!TextUtils.isEmpty(lastValue)) {
            sig += lastKey + "=" + lastValue;
        } else {
            sig = sig.substring(0, sig.length() - 1);
        }
        return sig;
    }
}
