/*
 * Keeps raw text and a target class; each getNetBean call parses the text afresh with fastjson
 * into a new N, caching nothing.
 */
package com.gallerix.lfg.old.networkutil.responsebean;

import com.alibaba.fastjson.JSON;

public class NetBeanParser<N> {

    private String mRaw;
    private Class<N> mClzzType;

    public NetBeanParser(String mRaw, Class<N> mClzzType) {
        this.mRaw = mRaw;
        this.mClzzType = mClzzType;
    }

    public N getNetBean() {
        return JSON.parseObject(mRaw, mClzzType);
    }
}
