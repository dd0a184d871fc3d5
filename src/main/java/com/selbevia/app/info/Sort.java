package com.selbevia.app.info;

/**
 * One sort order. direction and ascending describe the same order, e.g. DESC with ascending false.
 */
public class Sort {
    /**
     * direction": "DESC",
     * "nullHandling": "NATIVE",
     * "ascending": false,
     * "property": "id",
     * "ignoreCase": false
     */
    public String direction;
    public String nullHandling;
    public boolean ascending;
    public String property;
    public boolean ignoreCase;

}
