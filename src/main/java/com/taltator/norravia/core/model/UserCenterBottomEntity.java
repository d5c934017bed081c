package com.taltator.norravia.core.model;

/**
 * One entry of the user center's menu: its action type and label.
 */
public class UserCenterBottomEntity {

    /**
     * Both fields stay null until set; nothing here checks their values.
     */
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
