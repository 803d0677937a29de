/*
 * Produces a 32-character lowercase hexadecimal device ID and keeps it in a static field, a
 * private SharedPreferences entry and a file at the external storage root. getDeviceID tries those
 * in that order and copies a valid file value back into preferences. Only when all are empty does
 * it build a raw ID from a MAC address, the Android ID or a random UUID and turn it into 32 hex
 * digits. The file stores the ID followed by #version#, and a stored value counts only if that
 * version is at least DeviceIDVersion.
 */
package com.sc.hainiu;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {
    private static String TAG = "DeviceUtil";

    /**
     * Process-wide cache; getDeviceID returns it only when it holds exactly 32 characters, and
     * clears it when no raw ID can be found.
     */
    private static String DeviceID = null;

    /**
     * Written after the ID in the disk file; stored IDs tagged with a lower number are discarded
     * and a new ID is generated.
     */
    private static final int DeviceIDVersion = 20180209;

    public static String  getAndroidID(Context context)
    {
        String androidId  = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }


    public static String getDeviceID(Context context)
    {
        if (DeviceID != null && DeviceID.length() == 32)
        {
            return DeviceID;
        }


        // 1. 先从SharedPreferences取
        String idStr = getSavedDeviceIDSharedPre(context);
        // The preferences value is used as it is, without the format check applied to the disk
        // copy below.
        boolean found = !TextUtils.isEmpty(idStr);
        if (!found)
        {
            // 2. 再从不易丢失的存储取
            idStr = verifiedIDGenCodeUpdated(getSavedDeviceIDDisk(context));
            // The file value passes only after verifiedIDGenCodeUpdated strips and checks its
            // version suffix, so preferences receive the bare 32 characters.
            found = !TextUtils.isEmpty(idStr);
            if (found)
                savedDeviceIDSharedPre(context, idStr);
        }


        if (found)
        {
            DeviceID = idStr;

            return idStr;
        }


        // 3. 生成
        String devId = getDeviceIDRaw(context);
        // An empty raw ID clears the cache and returns an empty string, and nothing is saved.
        if (TextUtils.isEmpty(devId))
        {
            DeviceID = null;
            return "";
        }


        // 保留十六进制字符（转小写），其余字符转换为十六进制，长度不足时补0，凑满32位
        int len = devId.length();
        StringBuilder sb = new StringBuilder();
        int holdCount = 0;
        int i = 0;
        // Hex digits are kept (uppercase lowered), '-' is dropped, any other character becomes one
        // hex digit of its code mod 16, and '0' pads once the input runs out. For example
        // AA:BB:CC:DD:EE:FF gives aaabbaccaddaeeaff (':' is 58, 58 mod 16 = 10, so 'a') then 15
        // zeros; a UUID loses its dashes and gives exactly its 32 hex digits.
        while(sb.length() < 32)
        {
            char ch = 0;
            if (i < len)
            {
                ch = devId.charAt(i);
                if (notHexNumber(ch))
                {
                    ;
                }
                else
                {
                    if (ch >= 'A' && ch <= 'Z')
                    {
                        ch = (char)(ch - 'A' + 'a');
                    }
                    sb.append(ch);
                    ++i;
                    continue;
                }
            }
            if (ch == 0)
            {
                // holdCount counts padding only; '0' characters taken from the input do not add to
                // it.
                ++holdCount;
                sb.append("0");
                ++i;
            } else if (ch == '-')
            {
                ++i;
            }
            else
            {
                int n = Math.abs(ch);
                sb.append(toHexNumber(n%16));
                ++i;
            }
        }


        idStr = sb.toString();
        // An ID made entirely of padding, as from input holding only dashes, is returned but
        // neither saved nor cached.
        if (holdCount < 32)
        {
            savedDeviceID(context, idStr);
            savedDeviceIDSharedPre(context, idStr);
            DeviceID = idStr;
        }


        return idStr;
    }

    // 校验生成CODE的算法是否发生了变化
    private static String verifiedIDGenCodeUpdated(String deviceID)
    {
        // Returns the first 32 characters only when the trimmed value is longer than 32, its
        // suffix carries a new enough version and all 32 are hex digits; every other case,
        // including exactly 32 characters with no suffix, yields null. So 32 hex digits followed
        // by #20180209# pass, while the same digits with #20170101# do not.
        if (!TextUtils.isEmpty(deviceID))
        {
            try
            {
                deviceID = deviceID.trim();
                int length = deviceID.length();
                if (length >= 32)
                {
                    if (length > 32)
                    {
                        String versionStr = deviceID.substring(32, length);

                        if (!verifiedDeviceIDVersion(versionStr))
                        {
                            deviceID = null;
                        }
                        else
                        {
                            deviceID = deviceID.substring(0, 32); // 32位
                            for (int i = 0, len = deviceID.length(); i < len; i++)
                                if (notHexNumber(deviceID.charAt(i))) // 这里做一次简单的验证
                                {
                                    deviceID = null;
                                    break;
                                }
                        }
                    }
                    else
                    {
                        deviceID = null;
                    }
                }
                else
                {
                    deviceID = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                deviceID = null;
            }
        }
        else
        {
            deviceID = null;
        }
        return deviceID;
    }

    /**
     * 验证是否是最新版本的算法
     */
    private static boolean verifiedDeviceIDVersion(String versionStr)
    {
        boolean result = false;
        try
        {
            // The suffix must be at least 10 characters, the length of #20180209#; the number
            // between the first two '#' marks is parsed and compared, and any parse error leaves
            // the result false.
            if (!TextUtils.isEmpty(versionStr) && versionStr.length() >= 10)
            {
                int pos1 = versionStr.indexOf('#');
                if (pos1 != -1)
                {
                    int pos2 = versionStr.indexOf('#', pos1 + 1);
                    if (pos2 != -1)
                    {
                        String sw = versionStr.substring(pos1 + 1, pos2).trim();
                        int version = Integer.valueOf(sw);
                        result = version >= DeviceIDVersion;
                    }
                }
            }
        }
        catch (Throwable e)
        {
        }
        return result;
    }


    /**
     * 获取设备ID
     */
    private static String getDeviceIDRaw(Context context)
    {
        String devId = null;
        try
        {
            /**
             * 通过系统api获取mac地址，处理获取为02：00：00：00：00：00无意义的情况
             */
            devId = getMACWithSystem();

            // Sources in order: MAC from the network interface, then the Android ID, then the MAC
            // from WifiManager; each later source is tried only when the earlier one is empty or
            // equals the fixed value rejected here.
            if (TextUtils.isEmpty(devId) || "02:00:00:00:00:00".equals(devId))
                devId = getAndroidID(context);
            if(TextUtils.isEmpty(devId)||"9774d56d682e549c".equalsIgnoreCase(devId))
                devId = getMAC(context);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        // Whatever comes through is still replaced by a random UUID when it is empty, contains
        // fifteen zeros in a row, or is the fixed MAC rejected above.
        devId = !TextUtils.isEmpty(devId) && !devId.contains("000000000000000") && !"02:00:00:00:00:00".equals(devId) ? devId : getDeviceUUID();

        return devId;
    }


    //获取mac地址
    public static String getMAC(Context context)
    {
        String result = "";
        try
        {
            // Any failure while reading the Wi-Fi service leaves the empty string.
            WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            result = wifiInfo.getMacAddress();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return result;
    }


    // 通过系统调用获取mac
    public static String getMACWithSystem()
    {
        String result = null;
        try
        {
            String defaultInterface = "wlan0";
            // The interface name is read through SystemPropertiesInvoke with wlan0 as default; a
            // name not starting with wlan is replaced by wlan0.
            String interfaceName = SystemPropertiesInvoke.getString("wifi.interface", defaultInterface);
            interfaceName = interfaceName.startsWith("wlan") ? interfaceName : defaultInterface;
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces)
            {
                // An interface with a null name is not skipped, so it counts as the match; the
                // loop stops at the first match even if it yields no address.
                if (networkInterface.getName() != null
                        && !networkInterface.getName().equalsIgnoreCase(interfaceName))
                {
                    continue;
                }
                String tmp = getMacAddressString(networkInterface);
                if (tmp != null)
                {
                    result = tmp;
                }
                break;
            }
        }
        catch (Throwable e)
        {
        }
        return result;
    }

    private static String getMacAddressString(NetworkInterface intF)
            throws SocketException
    {
        String macAddress = null;
        byte[] array = intF.getHardwareAddress();
        if (array == null)
            return macAddress;

        StringBuilder addr = new StringBuilder();
        int sum = 0;
        for (byte b : array)
        {
            // Bytes are summed unsigned to spot an all-zero address, which returns null; otherwise
            // each byte becomes two uppercase hex digits and a colon, so {0x0A, 0xFF} gives 0A:FF
            // once the trailing colon is removed.
            sum = sum + (b & 0xFF);
            addr.append(String.format(Locale.US, "%02X:", b));
        }
        if (0 == sum)
            return null;

        if (addr.length() > 0)
            addr.deleteCharAt(addr.length() - 1);
        macAddress = addr.toString();
        return macAddress;
    }

    /**
     * 获取SharedPre保存的DefineID
     */
    private static String getSavedDeviceIDSharedPre(Context context)
    {
        // Without a context it returns the empty string, which getDeviceID treats as not found.
        if (context == null)
            return "";

        SharedPreferences sp = context.getSharedPreferences("DeviceID", Context.MODE_PRIVATE);
        String result = sp.getString("DeviceID", "");

        return result;
    }

    /**
     * 获取保存在Disk中的IGG_UUID
     */
    private static String getSavedDeviceIDDisk(Context context)
    {
        File uuidFile = getSavedDeviceIDFile();
        String uuid = null;
        if (uuidFile != null)
        {
            try
            {
                // Only the first line is read, which is where savedDeviceID writes the ID and its
                // suffix; a missing file or unmounted storage gives null.
                if (uuidFile.isFile() && uuidFile.exists())
                {
                    InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(uuidFile), "UTF-8");
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    uuid = reader.readLine();
                    inputStreamReader.close();
                }

            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        return uuid;
    }

    /**
     * 保存Device到SharedPre中
     */
    private static void savedDeviceIDSharedPre(Context context, String DeviceID)
    {
        if (TextUtils.isEmpty(DeviceID))
            return;

        SharedPreferences sp = context.getSharedPreferences("DeviceID", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("DeviceID", DeviceID);
        ed.apply();
    }

    /**
     * 保存设备ID到disk中
     */
    private static void savedDeviceID(Context context, String DeviceID)
    {

        File uuidFile = getSavedDeviceIDFile();
        if (uuidFile != null)
        {
            try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(uuidFile, false), "UTF-8");
                 BufferedWriter output = new BufferedWriter(writer))
            {
                output.write(DeviceID + "#" + DeviceIDVersion + "#");

            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取保存deviceid的文件
     */
    private static File getSavedDeviceIDFile()
    {
        File file = null;
        try
        {
            String rootPath = getSDCardRootPath();
            // Null when external storage is not mounted, so both the read and the write of the
            // disk copy are then skipped.
            if (!TextUtils.isEmpty(rootPath))
            {
                file = new File(rootPath, "IGG_UUID8");
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 获取UUID
     */
    private static String getDeviceUUID()
    {
        String uuid = null;
        try
        {
            UUID id = UUID.randomUUID();
            uuid = id.toString();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * 检查SDcard是否可用
     */
    public static boolean isSDcardEnabel()
    {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);

    }

    /**
     * 获得SDCard根路径
     */
    public static String getSDCardRootPath()
    {
        if (isSDcardEnabel())
        {
            File sdCardDir = Environment.getExternalStorageDirectory();
            if (sdCardDir != null)
            {
                return sdCardDir.toString();
            }
        }
        return null;
    }

    private static boolean notHexNumber(char ch)
    {
        if (('0' <= ch && '9' >= ch)
                || ('A' <= ch && 'F' >= ch)
                || ('a' <= ch && 'f' >= ch))
        {
            return false;
        }
        return true;
    }

    /**
     * Values outside 0 to 15 yield 'f'; getDeviceID passes n % 16, which stays in range.
     */
    private static char toHexNumber(int n)
    {
        char result = 'f';
        if (n >= 0 && n <= 9)
        {
            result = (char)('0' + n);
        }
        else if (n >= 10 && n <= 15)
        {
            result = (char)('a' + (n - 10));
        }
        return result;
    }

}
