package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of v2/tourist/mobile: binds this phone with the code sent to it (encode).
 */
public class AuthenticationPhoneBean extends RequestBean {

    private final String countrycode;
    private final String cellphone;
    private final String encode;

    /**
     * Values are sent as given. No format check is made here on the phone number or the code.
     */
    public AuthenticationPhoneBean(String countrycode, String cellphone, String encode) {
        this.countrycode = countrycode;
        this.cellphone = cellphone;
        this.encode = encode;
    }

    public String getCountrycode() { return countrycode; }
    public String getCellphone() { return cellphone; }
    public String getEncode() { return encode; }
}
