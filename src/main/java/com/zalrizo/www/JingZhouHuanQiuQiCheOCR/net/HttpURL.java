/*
 * Builds three server endpoint URLs from a host and port kept in the setting preferences, falling
 * back to built-in defaults when either is unset.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.net;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.App;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common.SharedPreferencesUtils;

import zuo.biao.library.util.StringUtil;

public class HttpURL
{
    /**
     * Each initializer calls httpName on its own, so the URLs are fixed when the object is made;
     * changed settings need a new HttpURL.
     */
    public String httpTest = "http://" + httpName() + "/api/data/Test";//检测软件是否能连上服务器

    public String getImportAll = "http://" + httpName() + "/api/data/getImportAll";//下载总表数据

    public String InserListAll = "http://" + httpName() + "/api/data/InserListAll";





    /**
     * 获取设置的服务器地址和端口
     */
    private String httpName() {
        String ServerIP;
        SharedPreferencesUtils helper = new SharedPreferencesUtils(App.getContext(), "setting");
        // A value StringUtil.isEmpty rejects falls back to the default, and IP and port fall back
        // independently, so a stored IP can pair with the default port.
        if (StringUtil.isEmpty(helper.getString("ServerIP"))){
            ServerIP = "192.168.2.31";
        }else {
            ServerIP = helper.getString("ServerIP");
        }
        String ServerPort;
        if (StringUtil.isEmpty(helper.getString("ServerPort"))){
            ServerPort = "6666";
        }else {
            ServerPort = helper.getString("ServerPort");
        }
        return ServerIP+":"+ServerPort;
    }
}
