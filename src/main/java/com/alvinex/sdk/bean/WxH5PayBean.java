package com.alvinex.sdk.bean;

/**
 * Plain holder for the six string fields of an H5 payment order, including the web URL, order
 * number, referer URL and trade type, with one getter and one setter per field. Nothing is
 * validated, and any field that is never set stays null.
 */
public class WxH5PayBean {
    private String mweb_url;
    private String order_number;
    private String pay_way;
    private String prepay_id;
    private String referer_url;
    private String trade_type;

    public String getMweb_url() {
        return mweb_url;
    }

    public void setMweb_url(String mweb_url) {
        this.mweb_url = mweb_url;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getReferer_url() {
        return referer_url;
    }

    public void setReferer_url(String referer_url) {
        this.referer_url = referer_url;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }
}
