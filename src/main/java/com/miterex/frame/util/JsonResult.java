/*
 * Generic holder for one server response. It keeps a success flag that starts as true, a typed
 * payload, a raw string for data that is not JSON, prompt text, a result code, client and server
 * dates, and a map of extra strings. It has only plain accessors, so whoever parses the response
 * fills it in.
 */
package com.miterex.frame.util;

import java.util.HashMap;

/**
 * @功  能：响应内容封装类
 */
public class JsonResult<T> {
    /**
     * Starts as an empty map, but setOtherVlue can replace it with null.
     */
    private HashMap<String, String> otherVlue = new HashMap<String, String>();// additional infomation
    /**
     * Because the default is true, an object made with the no-argument constructor reports success
     * until setResult(false) is called.
     */
    private boolean result = true;// the result of the request
    private T datas;// json return from the server
    private String handleDate; // the post date (client)
    private String info;// the prompt information
    private String dataStr;// 有时data不作为json
    private String serverDate;
    private String resultCode;
    /**
     * A resultCode equal to this string marks a network problem rather than an answer from the
     * server.
     */
    public static final String NetErrorCode = "0";//返回值，为0，自定义为网络问题


    public JsonResult() {

    }

    public JsonResult(boolean result) {
        this.result = result;
    }

    public HashMap<String, String> getOtherVlue() {
        return otherVlue;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to that map show up here.
     */
    public void setOtherVlue(HashMap<String, String> otherVlue) {
        this.otherVlue = otherVlue;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public T getDatas() {
        return datas;
    }

    public void setDatas(T datas) {
        this.datas = datas;
    }

    public String getHandleDate() {
        return handleDate;
    }

    public void setHandleDate(String handleDate) {
        this.handleDate = handleDate;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public String getServerDate() {
        return serverDate;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
