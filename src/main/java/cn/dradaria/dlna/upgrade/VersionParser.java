/*
 * Turns the server's JSON version text into an ApkInfo. The keys appname, apkname, verName and
 * verCode must all be present.
 */
package cn.dradaria.dlna.upgrade;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VersionParser用于解析服务器返回的版本信息
 * 
 * 解析结果封装为ApkInfo，包括：
 * 1、app名字
 * 2、apk包的名字
 * 3、apk包的版本号
 * 4、apk包的版本名字
 * 
 */
public final class VersionParser extends AbstractParser
{
    // 数据源格式：{"appname":...,"apkname":...,"verName":...,"verCode":...}
    @Override
    protected final Object parseContent(String content)
    {
        ApkInfo apkInfo = null;

        // Empty text, malformed JSON, a missing key or a non-numeric verCode all return null. The
        // update check treats null as nothing newer.
        if (!TextUtils.isEmpty(content))
	    {
	        try
	        {
                JSONObject jsonObject = new JSONObject(content);
                String appName = jsonObject.getString("appname");
                String apkName = jsonObject.getString("apkname");
                String verName = jsonObject.getString("verName");
                // For example, {"appname":"A","apkname":"a.apk","verName":"1.2","verCode":12}
                // yields verCode 12, which is then compared with the installed code.
                int verCode = jsonObject.getInt("verCode");
	    
                Log.v("VersionCheck", "Server version : " + verCode + "(" + verName + ")");

                apkInfo = new ApkInfo();
                apkInfo.setApkName(apkName);
                apkInfo.setAppName(appName);
                apkInfo.setVerCode(verCode);
                apkInfo.setVerName(verName);
            }
	        catch (JSONException e)
            {
                Log.e("VersionCheck", "Parse server version catch exception : " + e.getMessage());
	            e.printStackTrace();
            }
	    }
		
        return apkInfo;
    }

}
