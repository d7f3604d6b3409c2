package com.lornera.communitysecurity.Model;

/**
 * One country of the registration list: its ISO code, dialling code and display name.
 */
public class CountryCode {
    private String iso;
    private String phonecode;
    private String nicename;

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getPhonecode() {
        return phonecode;
    }

    public void setPhonecode(String phonecode) {
        this.phonecode = phonecode;
    }

    public String getNicename() {
        return nicename;
    }

    public void setNicename(String nicename) {
        this.nicename = nicename;
    }
}
