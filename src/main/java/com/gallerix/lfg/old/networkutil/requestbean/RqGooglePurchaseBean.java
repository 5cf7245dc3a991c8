package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of v2/pay/google: the product, its purchase token and the order id.
 */
public class RqGooglePurchaseBean extends RequestBean {

    private final String productid;
    private final String purtk;
    private final String orderid;

    /**
     * purtk is the purchase token. orderid ties it to the pre-order made for this purchase.
     */
    public RqGooglePurchaseBean(String productid, String purtk, String orderid) {
        this.productid = productid;
        this.purtk = purtk;
        this.orderid = orderid;
    }

    public String getProductid() { return productid; }
    public String getPurtk() { return purtk; }
    public String getOrderid() { return orderid; }
}
