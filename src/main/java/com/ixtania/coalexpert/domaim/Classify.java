package com.ixtania.coalexpert.domaim;

/**
 * An article category, one home tab (fastjson, key "id" for ID).
 */
public class Classify {
    private String ID;
    private String name;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Classify() {
    }
}
