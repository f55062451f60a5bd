/*
 * Static accessors for one private SharedPreferences file named PREFERENCES_GLOBAL_NAME. It holds
 * app-wide values: membership status, consent and ad flags, translation credentials, login name
 * and password, first-use flags, a translation counter and per-vendor flags. Each getter reopens
 * that file through the Context and returns the stored value, or a fixed default when the key is
 * absent. Each setter writes one key and calls commit(), which writes to disk on the calling
 * thread. Every method is static synchronized, so calls within one process run one at a time on
 * the class lock, disk write included.
 */
package com.bralera.app.imgtranslate.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds no state of its own, so any Context from the same app sees the same stored values.
 */
public class GlobalPrefs {

    /**
     * Until this is first called, getMemberStatus returns 0.
     */
    public synchronized static void setMemberStatus(Context context, int status){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("PREFERENCES_GLOBAL_MEMBER_STATUS", status);
        // commit() blocks until the write finishes and returns a success flag, which is not
        // checked here.
        editor.commit();
    }
    /**
     * Reads with getInt, so this key must always be written as an int; a value of another type
     * stored under it makes getInt throw ClassCastException.
     */
    public static synchronized int getMemberStatus(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        int b = sharedPreferences.getInt("PREFERENCES_GLOBAL_MEMBER_STATUS",0);
        return b;
    }

    /**
     * Uses a separate key from setMemberStatus, so the two status values change independently.
     */
    public synchronized static void setSuperMemberStatus(Context context, int status){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("PREFERENCES_GLOBAL_SUPER_MEMBER_STATUS", status);
        editor.commit();
    }

    /**
     * SharedPreferences.Editor.putString treats null as remove, so a null token deletes the key.
     */
    public synchronized static void setToken(Context context, String token){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("PREFERENCES_GLOBAL_TOKEN", token);
        editor.commit();
    }

    //获取是否同意隐私政策
    public static synchronized Boolean getPrivacyPolicy(Context context){
        // The boxed result is never null, because getBoolean returns a primitive; it reads false
        // until true is stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("PREFERENCES_GLOBAL_PRIVACY_POLICY",false);
    }
    //设置是否同意隐私政策
    public static synchronized void setPrivacyPolicy(Context context,boolean agreed){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("PREFERENCES_GLOBAL_PRIVACY_POLICY",agreed);
        editor.commit();
    }
    //获取是否同意权限条款
    public static synchronized boolean getQuanxianDeal(Context context){

        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        // A fresh install reads as not agreed, because the default is false.
        return sharedPreferences.getBoolean("PREFERENCES_GLOBAL_QUANXIAN_DEAL",false);
    }
    //设置是否同意权限条款
    public static synchronized void setQuanxianDeal(Context context,Boolean agreed){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // agreed is a Boolean unboxed here, so passing null throws NullPointerException.
        editor.putBoolean("PREFERENCES_GLOBAL_QUANXIAN_DEAL",agreed);
        editor.commit();
    }
    //获取广告设置
    public static synchronized Boolean getAdSetting(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        // An absent key reads as false, so this flag stays off until setAdSetting(context, true)
        // commits.
        return sharedPreferences.getBoolean("PREFERENCES_GLOBAL_ADSETTING",false);
    }
    //设置广告设置
    public static synchronized void setAdSetting(Context context,boolean enabled){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("PREFERENCES_GLOBAL_ADSETTING",enabled);
        editor.commit();
    }
    //设置是否屏蔽
    public static synchronized void setUserConceal(Context context,boolean agreed){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written under its own key, separate from the two consent keys above.
        editor.putBoolean("PREFERENCES_GLOBAL_USER_CONCEAL",agreed);
        editor.commit();
    }

    // 获取翻译APPid
    public static synchronized String getFanyiId(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        // When no id has been stored, the default literal is returned, so an unset id can't be
        // told apart from one explicitly set to that same text.
        return sharedPreferences.getString("PREFERENCES_GLOBAL_FANYI_ID","YOUR_FANYI_APP_ID");
    }
    // 设置翻译APPid
    public static synchronized void setFanyiId(Context context,String fanyiId){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Passing null removes the key, and getFanyiId then falls back to its default.
        editor.putString("PREFERENCES_GLOBAL_FANYI_ID",fanyiId);
        editor.commit();
    }

    // 获取翻译APPSecret
    public static synchronized String getFanyiSecret(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        // Follows the same rule as getFanyiId: an unset secret returns the fixed default text.
        return sharedPreferences.getString("PREFERENCES_GLOBAL_FANYI_SECRET","YOUR_FANYI_APP_SECRET");
    }

    // 设置翻译APPSecret
    public static synchronized void setFanyiSecret(Context context,String fanyiSecret){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("PREFERENCES_GLOBAL_FANYI_SECRET",fanyiSecret);
        editor.commit();
    }

    // 获取RsaPrivateKey
    public static synchronized String getRsaPublicKey(Context context){
        // Ignores context and reads no preference, so every call returns the same string literal.
        return "YOUR_RSA_PRIVATE_KEY";
    }

    // 获取用户名
    public static synchronized String getUserName(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        // A missing key and a stored empty name both return the empty default.
        return sharedPreferences.getString("PREFERENCES_GLOBAL_USER_NAME","");
    }
    // 设置用户名
    public static synchronized void setUserName(Context context,String userName){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("PREFERENCES_GLOBAL_USER_NAME",userName);
        editor.commit();
    }
    // 获取用户密码
    public static synchronized String getUserPsw(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        return sharedPreferences.getString("PREFERENCES_GLOBAL_USER_PSW","");
    }
    // 设置用户密码
    public static synchronized void setUserPsw(Context context,String userPsw){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The string is stored unchanged; passing null removes the key, and getUserPsw then
        // returns the empty default.
        editor.putString("PREFERENCES_GLOBAL_USER_PSW",userPsw);
        editor.commit();
    }
    // 获取是否第一次使用软件
    public static synchronized Boolean getFirstUse(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        // Defaults to true, so this reads as first use until setFirstUse(context, false) is
        // committed.
        return sharedPreferences.getBoolean("PREFERENCES_GLOBAL_FIRST_USE",true);
    }
    // 设置是否第一次使用软件
    public static synchronized void setFirstUse(Context context,boolean firstUse){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("PREFERENCES_GLOBAL_FIRST_USE",firstUse);
        editor.commit();
    }

    // 获取是否第一次使用文件翻译
    public static synchronized boolean getFirstUseFileTranslate(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        // Unlike the other keys, this one has no PREFERENCES_GLOBAL_ prefix. The getter and setter
        // must keep the same literal, or reads fall back to true.
        return sharedPreferences.getBoolean("FIRST_USE_FILE_TRANSLATE",true);
    }

    // 设置是否第一次使用文件翻译
    public static synchronized void setFirstUseFileTranslate(Context context, Boolean firstUse){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // firstUse is unboxed here, so passing null throws NullPointerException.
        editor.putBoolean("FIRST_USE_FILE_TRANSLATE",firstUse);
        editor.commit();
    }

    // 获取翻译成功次数
    public static synchronized int getTranslateSucTimes(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        // The default is 3, not 0. A fresh install returns 3, and after
        // setTranslateSucTimes(context, 2) this returns 2.
        int i = sharedPreferences.getInt("PREFERENCES_GLOBAL_TRANSLATE_SUC_TIMES",3);
        return i;
    }

    // 设置翻译成功次数
    public static synchronized void setTranslateSucTimes(Context context, int sucTimesNum){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Nothing here increments the count or checks its range, so callers compute the new value
        // and write it back.
        editor.putInt("PREFERENCES_GLOBAL_TRANSLATE_SUC_TIMES",sucTimesNum);
        editor.commit();
    }

    /**
     * Each of the four vendor flags has its own key and defaults to true until its setter stores
     * false.
     */
    public static synchronized Boolean getHuaweiUp(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("PREFERENCES_GLOBAL_HUAWEI_UP",true);
    }

    public static synchronized  void setHuaweiUp(Context context,boolean huaweiUp){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes only the Huawei key and leaves the Oppo, Vivo and Xiaomi flags untouched.
        editor.putBoolean("PREFERENCES_GLOBAL_HUAWEI_UP",huaweiUp);
        editor.commit();
    }

    public static synchronized Boolean getOppoUp(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("PREFERENCES_GLOBAL_OPPO_UP",true);
    }

    public static synchronized  void setOppoUp(Context context,boolean oppoUp){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("PREFERENCES_GLOBAL_OPPO_UP",oppoUp);
        editor.commit();
    }

    public static synchronized Boolean getVivoUp(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        // Same default-true rule as the Huawei and Oppo flags.
        return sharedPreferences.getBoolean("PREFERENCES_GLOBAL_VIVO_UP",true);
    }

    public static synchronized  void setVivoUp(Context context,boolean vivoUp){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("PREFERENCES_GLOBAL_VIVO_UP",vivoUp);
        editor.commit();
    }

    public static synchronized Boolean getXiaomiUp(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("PREFERENCES_GLOBAL_XIAOMI_UP",true);
    }

    public static synchronized  void setXiaomiUp(Context context,boolean xiaomiUp){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("PREFERENCES_GLOBAL_XIAOMI_UP",xiaomiUp);
        // Like every setter here, it commits on the calling thread while holding the class lock.
        editor.commit();
    }
}
