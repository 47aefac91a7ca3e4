/*
 * Pulls string fields out of JSON response text: one helper reads only the top-level code or msg,
 * and the other copies named fields from a nested result object into a map. Both print parse
 * errors and return what they have instead of throwing.
 */
package com.teldalix.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:用于解析Json对象的工具类
 */

public class JsonUtil {
    /**
     * 解析返回结果为String字符串的Json对象
     *
     * @param jsonResultsData json字符串
     * @param resultStyle     要解析的字段
     */
    public static String jsonToString(String jsonResultsData, String resultStyle) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonResultsData);
            // Only "code" and "msg" are accepted; any other name returns the fixed text 未知的字段类型,
            // and a parse failure or missing key returns null.
            if (resultStyle.equals("code")) {
                result = jsonObject.getString("code");
            } else if (resultStyle.equals("msg")) {
                result = jsonObject.getString("msg");
            } else {
                result = "未知的字段类型";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析返回结果为Map集合的Json对象
     *
     * @param jsonResultsData  json字符串
     * @param parseStringArray 需要解析的字段
     * @param context          上下文
     */
    public static HashMap<String, String> resultToMap(String jsonResultsData, String[] parseStringArray, Context context) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // An empty field array shows a toast and returns an empty map, so in that case this has to
        // run on a thread that can show a Toast.
        if (parseStringArray.length == 0) {
            Toast.makeText(context, "请传入需要解析字段的数组", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonResultsData);
                JSONObject resultObject = jsonObject.getJSONObject("result");
                // Fields are copied in order, and a missing one throws and stops the loop, so [a,
                // x, b] with x absent yields a map holding only a.
                for (int i = 0; i < parseStringArray.length; i++) {
                    hashMap.put(parseStringArray[i], resultObject.getString(parseStringArray[i]));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

}
