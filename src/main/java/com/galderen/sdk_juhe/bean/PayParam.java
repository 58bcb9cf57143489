/*
 * One order to charge; money is kept as text.
 */
package com.galderen.sdk_juhe.bean;

public class PayParam {
    public String money;
    public String roleId;
    public String serverid;
    public String productName;
    public String productDesc;
    public String cp_order;
}
