/*
 * Keeps the logged-in user's profile and two extra values as strings in the private preferences
 * file user_info. saveLogin and getLogin write and read the profile field by field under UF_ keys.
 * saveSmallBase and savePerfectMessageId each store one extra value, and loginOut clears the whole
 * file. Every write uses commit(), so the values are on disk before the call returns.
 */
package com.ixtania.coalexpert.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtania.coalexpert.domaim.Login;

public class UserInfoUtils {
    /**
     * Each field is stored as "" + value, so a null field is saved as the text "null" and later
     * read back as "null", not as "".
     */
    public static void saveLogin(Login item,Context context){
        SharedPreferences sp=context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        //编辑保存
        editor.putString("UF_ADMIN",""+item.admin);
        editor.putString("UF_CREATEDATE",""+item.createDate);
        editor.putString("UF_EMAIL",""+item.email);
        editor.putString("UF_ID",""+item.id);
        editor.putString("UF_ISNEWRECORD",""+item.isNewRecord);
        editor.putString("UF_LOGINFLAG",""+item.loginFlag);
        editor.putString("UF_LOGINNAME",""+item.loginName);
        editor.putString("UF_ROLENAMES",""+item.roleNames);
        editor.putString("UF_SEX",""+item.sex);
        editor.putString("UF_UPDATEDATE",""+item.updateDate);
        //小图
        editor.putString("UF_SMALLBASE64",""+item.smallBase64);
        //昵称
        editor.putString("UF_NICKNAME",""+item.nickname);
        //公司
        editor.putString("UF_COMPANY",""+item.company);
        //联系方式
        editor.putString("UF_PHONE",""+item.phone);
        //地区
        editor.putString("UF_REGION",""+item.region);
        editor.commit();
    }
    //获取用户信息
    public static  Login getLogin(Context context){
        // Keys never written come back as "", so with nobody logged in every field, id included,
        // is "" rather than null.
        Login item=new Login();
        SharedPreferences sp=context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        item.admin=sp.getString("UF_ADMIN","");
        item.createDate=sp.getString("UF_CREATEDATE","");
        item.email=sp.getString("UF_EMAIL","");
        item.id=sp.getString("UF_ID","");
        item.isNewRecord=sp.getString("UF_ISNEWRECORD","");
        item.loginFlag=sp.getString("UF_LOGINFLAG","");
        item.nickname=sp.getString("UF_NICKNAME","");
        item.loginName=sp.getString("UF_LOGINNAME","");
        item.roleNames=sp.getString("UF_ROLENAMES","");
        item.sex=sp.getString("UF_SEX","");
        item.updateDate=sp.getString("UF_UPDATEDATE","");
        // Reads UF_SMALLBASE64 from saveLogin; the image saved by saveSmallBase has its own key
        // and is read only by getSmallBase.
        item.smallBase64=sp.getString("UF_SMALLBASE64","");
        //公司
        item.company=sp.getString("UF_COMPANY","");
        //联系方式
        item.phone=sp.getString("UF_PHONE","");
        //地区
        item.region=sp.getString("UF_REGION","");
        return item;
    }
    //清空sp
    public static  void loginOut(Context context){
        SharedPreferences sp=context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        // Clears every key in user_info, including UF_SMALLBASE and UF_PERFECTMESSAGEID, not only
        // the profile fields.
        sp.edit().clear().commit();
    }
    public static  void saveSmallBase(String smallBase64,Context context){
        SharedPreferences sp=context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        // A separate key from UF_SMALLBASE64, so saveLogin and saveSmallBase never overwrite each
        // other.
        editor.putString("UF_SMALLBASE",""+ smallBase64);
        editor.commit();
    }
    public static  String getSmallBase(Context context){
        SharedPreferences sp=context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        return sp.getString("UF_SMALLBASE","");
    }
    public static  void savePerfectMessageId(String perfectMessageId,Context context){
        SharedPreferences sp=context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        // A null argument is stored as the text "null", for the same reason as in saveLogin.
        editor.putString("UF_PERFECTMESSAGEID",""+perfectMessageId);
        editor.commit();
    }
    public static  String getPerfectMessageId(Context context){
        SharedPreferences sp=context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        // Returns "" until savePerfectMessageId has run, and again after loginOut.
        return sp.getString("UF_PERFECTMESSAGEID","");
    }

}
