/*
 * Builds user-facing error strings of the form text:code, either for a network failure code or
 * from a CommonData API reply.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.text.TextUtils;

import com.dalvizo.asthmanagerdoc.data.CommonData;

public class ErrorFormatter {
    public static int networkErrorCode = 90001;

    /**
     * 获取网络连接异常的提示信息
     */
    public static String networkErrorMessage(int errorCode){
        StringBuffer buffer = new StringBuffer();
        buffer.append("网络异常").append(":").append(String.valueOf(errorCode));
        return buffer.toString();
    }

    /**
     * 格式化api返回的错误信息
     */
    public static String formatError(CommonData commonData){
        StringBuffer buffer = new StringBuffer();
        // A null CommonData yields an empty string. A blank errorMsg or errorCode is replaced by a
        // fixed placeholder, so an empty message with code "500" gives placeholder + ":500".
        if(commonData != null){
            if(!TextUtils.isEmpty(commonData.errorMsg)){
                buffer.append(commonData.errorMsg).append(":");
            }else{
                buffer.append("位置错误信息").append(":");
            }

            if(!TextUtils.isEmpty(commonData.errorCode)){
                buffer.append(commonData.errorCode);
            }else{
                buffer.append("未知错误码");
            }

        }
        return buffer.toString();
    }
}
