/*
 * Stores and reads values in the app's private SharedPreferences file. put and get pick a native
 * preference type from the runtime class of the value or the default. Any other object is
 * Java-serialized and saved as an uppercase hex string, which get turns back through hexToBytes
 * and ObjectInputStream. Lists go in as Gson JSON via putList and come back from getList as
 * SelectableItem elements. Writes go through EditorCompat, which calls apply by reflection and
 * falls back to commit.
 */
package com.sydevia.xuesong.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.sydevia.xuesong.base.SelectableItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地化缓存工具类
 */
public final class SpUtil {

    private static String getPreferencesName(Context context) {
        // This matches the name used for default shared preferences, so values are shared with
        // PreferenceManager.getDefaultSharedPreferences.
        return context.getPackageName() + "_preferences";
    }

    /**
     * 使用此方法直接存实现了java.io.Serializable接口的对象
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getPreferencesName(context),
                Context.MODE_PRIVATE).edit();
        // The type is chosen by instanceof, so a Double or Short value takes the serialization
        // path and is read back only through the object branch of get.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = null;
                oos = new ObjectOutputStream(bos);
                // value must implement java.io.Serializable. Otherwise writeObject throws
                // NotSerializableException, an IOException that is only logged, and the key keeps
                // its old value.
                oos.writeObject(value);
                byte[] buf = bos.toByteArray();
                editor.putString(key, bytesToHex(buf));
                editor.commit();
                Log.d("SPUtil", "write object success");
            } catch (IOException e) {

                Log.e("SPUtil", e.getMessage());
                e.printStackTrace();
            }
        }
        EditorCompat.applyEditor(editor);
    }

    /**
     * 使用此方法直接取实现了java.io.Serializable接口的对象
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(getPreferencesName(context),
                Context.MODE_PRIVATE);
        // The branch follows defaultValue's type, not the stored type. The default must therefore
        // have the type the value was put with, or SharedPreferences throws ClassCastException.
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else {
            try {
                // A missing key falls through to return defaultValue, and deserialization errors
                // are logged and end there too. A stored empty string returns null instead.
                if (sp.contains(key)) {
                    String hex = sp.getString(key, null);
                    if (TextUtils.isEmpty(hex)) {
                        Log.d("SPUtil", "string is empty");
                        return null;
                    }
                    byte[] buf = hexToBytes(hex);
                    ByteArrayInputStream bis = new ByteArrayInputStream(buf);
                    ObjectInputStream ois = new ObjectInputStream(bis);
                    Object obj = ois.readObject();
                    Log.d("SPUtil", "read object success");
                    return obj;
                }
            } catch (StreamCorruptedException e) {

                Log.e("SPUtil", e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {

                Log.e("SPUtil", e.getMessage());
                e.printStackTrace();
            } catch (ClassNotFoundException e) {

                Log.e("SPUtil", e.getMessage());
                e.printStackTrace();
            }
        }
        return defaultValue;
    }


    /**
     * 移除存储
     */
    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getPreferencesName(context),
                Context.MODE_PRIVATE).edit();
        editor.remove(key);
        EditorCompat.applyEditor(editor);
    }

    /**
     * 通过反射调用apply保存，不可用时使用commit
     */
    private static class EditorCompat {
        private static final Method APPLY_METHOD = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        /**
         * apply writes to disk asynchronously, while commit writes synchronously. A missing apply
         * method or a failed reflective call falls through to commit, so the changes are still
         * saved.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (APPLY_METHOD != null) {
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            } catch (InvocationTargetException unused) {
                // fall through
            }
            editor.commit();
        }

    }

    /**
     * 二进制转十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two uppercase hex digits. Example: byte -1 plus 256 gives 255, written
        // "FF"; byte 10 is below 16, so "0" then "A" gives "0A". A null array gives null and an
        // empty array gives an empty string.
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        } else {
            StringBuffer hex = new StringBuffer(bytes.length);
            int digital;
            for (int i = 0; i < bytes.length; i++) {
                digital = bytes[i];

                if (digital < 0) {
                    digital += 256;
                }
                if (digital < 16) {
                    hex.append(0);
                }
                hex.append(Integer.toHexString(digital).toUpperCase());
            }
            return hex.toString();
        }
    }

    /**
     * 十六进制字符串转二进制
     *
     * @param hex 输入的字符串
     * @return 输出的byte[]，格式不正确时返回null
     */
    public static byte[] hexToBytes(String hex) {
        String digital = "0123456789ABCDEF";
        String hex1 = hex.toUpperCase().trim();
        // The input is upper-cased and trimmed first, so lowercase digits and surrounding spaces
        // are accepted. An odd digit count returns null.
        int length = hex1.length() % 2;
        if (length != 0) {
            return null;
        }
        char[] hex2char = hex1.toCharArray();
        byte[] bytes = new byte[hex1.length() / 2];
        int temp;
        // p advances twice per pass, once in the loop header and once after the high digit, so
        // each pass reads one pair. Example: "0AFF" gives 0×16+10 = 10 at index 1/2 = 0, then
        // 15×16+15 = 255, stored as byte -1 at index 1.
        for (int p = 0; p < hex1.length(); p++) {
            int high = digital.indexOf(hex2char[p]);
            if (high < 0) {
                return null;
            }
            temp = high * 16;
            ++p;

            int low = digital.indexOf(hex2char[p]);
            if (low < 0) {
                return null;
            }
            temp += low;

            bytes[p / 2] = (byte) (temp & 0xff);
        }
        return bytes;
    }

    /**
     * 缓存列表
     */
    public static <T> void putList(Context context, String key, List<T> datalist) {
        // A null or empty list is not written, so whatever was stored under the key stays.
        if (null == datalist || datalist.size() <= 0)
            return;
        SharedPreferences.Editor sp = context.getSharedPreferences(getPreferencesName(context),
                Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        sp.putString(key,strJson);
        // Unlike put and remove, this saves with a synchronous commit.
        sp.commit();
    }

    /**
     * 取得缓存的列表
     */
    public static List<SelectableItem> getList(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(getPreferencesName(context),
                Context.MODE_PRIVATE);

        List<SelectableItem> datalist=new ArrayList<SelectableItem>();
        String strJson = sp.getString(key, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();

        // The element type is fixed to SelectableItem, whatever type putList was given, so the
        // stored JSON must match its fields.
        SelectableItem[] dataArr = gson.fromJson(strJson, SelectableItem[].class);
        // Arrays.asList gives a fixed-size list backed by the array, so add or remove throw
        // UnsupportedOperationException. The empty ArrayList returned for a missing key has no
        // such limit.
        datalist = Arrays.asList(dataArr);

        return datalist;

    }
}
