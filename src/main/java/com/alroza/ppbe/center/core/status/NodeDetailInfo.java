package com.alroza.ppbe.center.core.status;

import com.alroza.ppbe.center.core.xml.facility.node.details.QueryType;

/**
 * The node detail info.
 */
public class NodeDetailInfo {

    /** The session key for node detail tab in management view. */
    public static final String CURRENT_NODE_DETAIL_TAB = "CurrentNodeDetailTab";

    /** The tab. */
    private NodeDetailTab tab;

    /** The node id. */
    private int id;

    /** The node type. */
    private QueryType nodeType;

    /**
     * Any constructor.
     */
    public NodeDetailInfo(NodeDetailTab tab, int id, QueryType nodeType) {
        super();
        this.tab = tab;
        this.id = id;
        this.nodeType = nodeType;
    }

    /**
     * Getter.
     */
    public NodeDetailTab getTab() {
        return tab;
    }

    /**
     * Getter.
     */
    public int getId() {
        return id;
    }

    /**
     * Getter.
     */
    public QueryType getNodeType() {
        return nodeType;
    }
}
