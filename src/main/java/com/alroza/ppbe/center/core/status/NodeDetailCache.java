package com.alroza.ppbe.center.core.status;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The buffer space for node detailed data, aiming to prevent repetitive detail parsing.
 */
public class NodeDetailCache implements Serializable {

    /** The serial version ID. */
    private static final long serialVersionUID = 6655393143146354373L;

    /** The manage view owner. */
    private ManagementView owner;

    /** The intrinsic map for node details. */
    private HashMap<Integer, NodeDetail> details;

    /**
     * Any constructor.
     * 
     * @param owner
     *            The owner of this cache.
     */
    public NodeDetailCache(ManagementView owner) {
        this.owner = owner;
        this.details = new HashMap<Integer, NodeDetail>();
    }

    /**
     * Getter.
     */
    public ManagementView getOwner() {
        return owner;
    }

    /**
     * Getter.
     */
    public NodeDetail getDetail(int id) {
        return details.get(id);
    }

    /**
     * Create a new detail.
     * 
     * @param id
     *            The node ID.
     */
    public void createDetail(int id) {
        NodeDetail detail = new NodeDetail();
        detail.setId(id);
        details.put(id, detail);
    }

}
