package com.gallerix.lfg.uitls.fastutil;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import retrofit2.Converter;

/**
 * fastjson's own Retrofit converter. A JSON object or array in a String field (BaseBean<String>
 * result) comes out as its JSON text.
 */
public class FastJsonConverterFactory {

    /**
     * Hand this to Retrofit.Builder.addConverterFactory so fastjson reads and writes bodies.
     */
    public static Converter.Factory create() {
        return Retrofit2ConverterFactory.create();
    }
}
