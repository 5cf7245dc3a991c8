/*
 * Holds version strings cityver, minver and version plus an InfoBean with an online string and two
 * lists, abs and kfs, each of a static nested bean of three strings. Nothing here compares or
 * parses the versions, so any ordering of them is left to callers.
 */
package com.gallerix.lfg.old.networkutil.responsebean;

import java.util.List;

public class RpAppVersion {

    /**
     * Versions are kept as strings, so comparing them with String.compareTo orders "10" before
     * "9".
     */
    private String cityver;

    /**
     * Null until setInfo runs; reach the lists only through a non-null info.
     */
    private InfoBean info;

    private String minver;

    private String version;

    public String getCityver() {
        return cityver;
    }

    public void setCityver(String cityver) {
        this.cityver = cityver;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getMinver() {
        return minver;
    }

    public void setMinver(String minver) {
        this.minver = minver;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public static class InfoBean {

        private String online;
        private List<AbsBean> abs;
        private List<KfsBean> kfs;

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes made through it alter this
         * bean; it is null until setAbs runs.
         */
        public List<AbsBean> getAbs() {
            return abs;
        }

        public void setAbs(List<AbsBean> abs) {
            this.abs = abs;
        }

        public List<KfsBean> getKfs() {
            return kfs;
        }

        /**
         * Stores the given list by reference, so later changes by the caller show through getKfs.
         */
        public void setKfs(List<KfsBean> kfs) {
            this.kfs = kfs;
        }

        /**
         * Static nested so it can be created without an InfoBean instance; AbsBean mirrors it
         * field for field with ab-prefixed names.
         */
        public static class KfsBean {

            private String kfaccount;
            private String kfname;
            private String kftype;

            public String getKfaccount() {
                return kfaccount;
            }

            public void setKfaccount(String kfaccount) {
                this.kfaccount = kfaccount;
            }

            public String getKfname() {
                return kfname;
            }

            public void setKfname(String kfname) {
                this.kfname = kfname;
            }

            public String getKftype() {
                return kftype;
            }

            public void setKftype(String kftype) {
                this.kftype = kftype;
            }
        }

        public static class AbsBean {

            private String abaccount;
            private String abname;
            private String abtype;

            public String getAbaccount() {
                return abaccount;
            }

            public void setAbaccount(String abaccount) {
                this.abaccount = abaccount;
            }

            public String getAbname() {
                return abname;
            }

            public void setAbname(String abname) {
                this.abname = abname;
            }

            public String getAbtype() {
                return abtype;
            }

            public void setAbtype(String abtype) {
                this.abtype = abtype;
            }
        }
    }
}
