/*
 * Plain holder of six string fields: listen_time and lineid describe the listen point, userid the
 * listener, and device, system and version the phone and app. The JSON keys come from the getter
 * and setter names, so renaming either side changes the key that is sent and stored.
 */
package com.gallerix.lfg.uitls;

/**
 * One listen point, sent as a JSON array to behavior/dian and stored in prefs; fastjson maps it
 * through the getters and setters.
 */
public class AndroidData {
    /**
     * Kept as a string like every field here; nothing checks its format.
     */
    private String listen_time;
    private String lineid;
    private String userid;
    private String device;
    private String system;
    private String version;

    public String getListen_time() {
        return listen_time;
    }

    public void setListen_time(String listen_time) {
        this.listen_time = listen_time;
    }

    public String getLineid() {
        return lineid;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
