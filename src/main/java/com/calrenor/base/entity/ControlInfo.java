/*
 * Holds the server's feature switches as Boolean fields: each setter turns the server's string
 * into on or off, and each getter returns the stored value as it is.
 */
package com.calrenor.base.entity;

/**
 * The server's on/off switches: the assistant, account switching and each login platform. A
 * switch is on when the server sends "1"; all are off until then.
 */
public class ControlInfo {

    /**
     * Initialised to false and only ever assigned a boolean by the setters, so no getter returns
     * null.
     */
    private Boolean og_onoff_control = false;
    private Boolean switching_onoff_control = false;
    private Boolean login_type_onoff_facebook = false;
    private Boolean login_type_onoff_google = false;
    private Boolean login_type_onoff_vk = false;
    private Boolean login_type_onoff_line = false;
    private Boolean login_type_onoff_twitter = false;
    private Boolean login_type_onoff_email = false;

    public Boolean getOg_onoff_control() { return og_onoff_control; }

    /**
     * Only the exact string "1" turns a switch on; null, "0", " 1" and "true" all turn it off, and
     * this rule holds for every setter below.
     */
    public void setOg_onoff_control(String value) { og_onoff_control = "1".equals(value); }

    public Boolean getSwitching_onoff_control() { return switching_onoff_control; }

    public void setSwitching_onoff_control(String value) { switching_onoff_control = "1".equals(value); }

    public Boolean getLogin_type_onoff_facebook() { return login_type_onoff_facebook; }

    public void setLogin_type_onoff_facebook(String value) { login_type_onoff_facebook = "1".equals(value); }

    public Boolean getLogin_type_onoff_google() { return login_type_onoff_google; }

    public void setLogin_type_onoff_google(String value) { login_type_onoff_google = "1".equals(value); }

    public Boolean getLogin_type_onoff_vk() { return login_type_onoff_vk; }

    public void setLogin_type_onoff_vk(String value) { login_type_onoff_vk = "1".equals(value); }

    public Boolean getLogin_type_onoff_line() { return login_type_onoff_line; }

    public void setLogin_type_onoff_line(String value) { login_type_onoff_line = "1".equals(value); }

    public Boolean getLogin_type_onoff_twitter() { return login_type_onoff_twitter; }

    public void setLogin_type_onoff_twitter(String value) { login_type_onoff_twitter = "1".equals(value); }

    public Boolean getLogin_type_onoff_email() { return login_type_onoff_email; }

    public void setLogin_type_onoff_email(String value) { login_type_onoff_email = "1".equals(value); }
}
