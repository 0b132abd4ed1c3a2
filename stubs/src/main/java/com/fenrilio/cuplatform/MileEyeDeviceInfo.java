package com.fenrilio.cuplatform;

import java.io.Serializable;

/**
 * Stand-in data class of the camera device SDK (not available): one camera of the device list
 * (its GUID, name, whether it is open now ("1") and its index on the device).
 */
public class MileEyeDeviceInfo implements Serializable {

    private String guId;
    private String name;
    private String isOpen;
    private int position;

    public MileEyeDeviceInfo() {
    }

    public String getGuId() {
        return guId;
    }

    public void setGuId(String guId) {
        this.guId = guId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
