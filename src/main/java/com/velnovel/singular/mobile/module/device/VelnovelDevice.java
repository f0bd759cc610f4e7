/*
 * Holds one entry of the device list. The available and paired flags are independent, so a device
 * can be both, either, or neither. The name and the available flag can change after creation. The
 * address and the paired flag are set only by the constructor.
 */
package com.velnovel.singular.mobile.module.device;

/**
 * A measuring device in the device list: found by the current scan (available) and/or paired
 * before.
 */
public class VelnovelDevice {

    private String address;
    private String name;
    private boolean available;
    private boolean paired;

    public VelnovelDevice(String address, String name, boolean available, boolean paired) {
        this.address = address;
        this.name = name;
        this.available = available;
        this.paired = paired;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isPaired() {
        return paired;
    }
}
