package com.alvinex.sdk.bean;

/**
 * Plain holder for the seven string parameters of an app payment request, with one getter and one
 * setter per field. The timestamp is kept as a String rather than a number, so callers pass it
 * through unchanged. Nothing is checked or derived here; values are read back exactly as they were
 * set, and unset fields are null.
 */
public class WxPayParmarBean {
    private String wx_prepay_id;
    private String wx_appid;
    private String wx_partnerid;
    private String wx_noncestr;
    private String wx_timestamp;
    private String wx_package;
    private String wx_sign;

    public String getWx_prepay_id() {
        return wx_prepay_id;
    }

    public void setWx_prepay_id(String wx_prepay_id) {
        this.wx_prepay_id = wx_prepay_id;
    }

    public String getWx_appid() {
        return wx_appid;
    }

    public void setWx_appid(String wx_appid) {
        this.wx_appid = wx_appid;
    }

    public String getWx_partnerid() {
        return wx_partnerid;
    }

    public void setWx_partnerid(String wx_partnerid) {
        this.wx_partnerid = wx_partnerid;
    }

    public String getWx_noncestr() {
        return wx_noncestr;
    }

    public void setWx_noncestr(String wx_noncestr) {
        this.wx_noncestr = wx_noncestr;
    }

    public String getWx_timestamp() {
        return wx_timestamp;
    }

    public void setWx_timestamp(String wx_timestamp) {
        this.wx_timestamp = wx_timestamp;
    }

    public String getWx_package() {
        return wx_package;
    }

    public void setWx_package(String wx_package) {
        this.wx_package = wx_package;
    }

    public String getWx_sign() {
        return wx_sign;
    }

    public void setWx_sign(String wx_sign) {
        this.wx_sign = wx_sign;
    }
}
