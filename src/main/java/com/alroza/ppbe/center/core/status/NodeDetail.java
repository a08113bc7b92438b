package com.alroza.ppbe.center.core.status;

import java.io.Serializable;

/**
 * The detailed data of one node, kept in a NodeDetailCache.
 */
public class NodeDetail implements Serializable {

    /** The serial version ID. */
    private static final long serialVersionUID = 1L;

    /** The node ID. */
    private int id;

    /**
     * Setter.
     */
    public void setId(int id) {
        this.id = id;
    }
}
