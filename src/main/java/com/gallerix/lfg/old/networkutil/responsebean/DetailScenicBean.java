/*
 * Pairs a method string with a ParamsBean of string ids, a state, a playpath and an int rest;
 * params is null until setParams is called, so callers must check it before reading nested values.
 */
package com.gallerix.lfg.old.networkutil.responsebean;

public class DetailScenicBean {

    private String method;
    private ParamsBean params;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /**
     * Static nested, so it holds no reference to an enclosing DetailScenicBean and can be built on
     * its own through its implicit no-argument constructor.
     */
    public static class ParamsBean {

        /**
         * The only primitive here: it reads 0 when never set, so 0 cannot be told apart from an
         * absent value, whereas the String fields stay null.
         */
        private int rest;
        private String scenicid;
        private String qid;
        private String playpath;
        private String state;
        private String lineid;
        private String guiderid;

        public int getRest() {
            return rest;
        }

        public void setRest(int rest) {
            this.rest = rest;
        }

        public String getScenicid() {
            return scenicid;
        }

        public void setScenicid(String scenicid) {
            this.scenicid = scenicid;
        }

        public String getQid() {
            return qid;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public String getPlaypath() {
            return playpath;
        }

        public void setPlaypath(String playpath) {
            this.playpath = playpath;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getLineid() {
            return lineid;
        }

        public void setLineid(String lineid) {
            this.lineid = lineid;
        }

        public String getGuiderid() {
            return guiderid;
        }

        public void setGuiderid(String guiderid) {
            this.guiderid = guiderid;
        }
    }
}
