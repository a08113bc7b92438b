package com.alroza.utility;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Reads and writes one element of an XML settings file (see PersistHelper).
 */
public interface Persist {

	void store(Node node, Document doc);

	void restore(Node node);
}
