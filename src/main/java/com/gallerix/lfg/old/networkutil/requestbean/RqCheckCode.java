package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of v2/sendcode: where the SMS code goes and what it is for (usage).
 */
public class RqCheckCode extends RequestBean {

    private final String countrycode;
    private final String cellphone;
    private final String usage;

    /**
     * usage names the flow the code is for. Its values come from the callers.
     */
    public RqCheckCode(String countrycode, String cellphone, String usage) {
        this.countrycode = countrycode;
        this.cellphone = cellphone;
        this.usage = usage;
    }

    public String getCountrycode() { return countrycode; }
    public String getCellphone() { return cellphone; }
    public String getUsage() { return usage; }
}
