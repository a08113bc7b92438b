/*
 * Holds one bank's readings as four strings: a current value and a load value, each paired with
 * its own name field. Every field starts null and changes only through plain setters.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class BankInfo {
    /**
     * Values are kept as text, so nothing here checks that they hold numbers.
     */
    private String currentName;
    private String loadName;
    private String current;
    private String load;

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public String getLoadName() {
        return loadName;
    }

    public void setLoadName(String loadName) {
        this.loadName = loadName;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getLoad() {
        return load;
    }

    public void setLoad(String load) {
        this.load = load;
    }
}
