/*
 * Parsed result holding the list of countries, each CountryBean carrying its dialling code and its
 * name in four languages. CountryBean extends the index library's pinyin bean, whose getTarget
 * supplies the text the library sorts and indexes, and it is Serializable so a chosen country can
 * be put into an Intent or Bundle.
 */
package com.gallerix.lfg.ui.select_city.bean;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;
import java.util.List;

/**
 * The country/alllist result: every country with its dialling code and its names per language.
 */
public class RpAllCityList {
    private List<CountryBean> country;

    public List<CountryBean> getCountry() {
        return country;
    }

    public void setCountry(List<CountryBean> country) {
        this.country = country;
    }

    /** One country; the index bar groups it by the pinyin of its Chinese name. */
    public static class CountryBean extends BaseIndexPinyinBean implements Serializable {
        private String code;
        /**
         * A single name string, unlike the outer field of the same name, which is the whole list.
         */
        private String country;
        private String ename;
        private String jname;
        private String fname;

        @Override
        public String getTarget() {
            // Only the country field feeds the index, so ename, jname and fname never change where
            // a row is sorted or grouped.
            return country;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getEname() {
            return ename;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        public String getJname() {
            return jname;
        }

        public void setJname(String jname) {
            this.jname = jname;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }
    }
}
