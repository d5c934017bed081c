/*
 * Wraps a list of ManageDevicesItem entries in a field named List, which stays null until setList
 * is called.
 */
package com.taltator.norravia.core.model;

import java.util.ArrayList;

public class DeviceListEntity {
    private ArrayList<ManageDevicesItem> List;

    public ArrayList<ManageDevicesItem> getList() {
        return List;
    }

    public void setList(ArrayList<ManageDevicesItem> List) {
        this.List = List;
    }
}
