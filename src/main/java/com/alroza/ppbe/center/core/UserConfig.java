/*
 * Reads a user name and domain from a fixed XML file. load passes the persister to a PersistHelper
 * for that file and returns the helper's int result unchanged, while restore copies the name and
 * domain children into the fields.
 */
package com.alroza.ppbe.center.core;

import com.alroza.utility.Persist;
import com.alroza.utility.PersistHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserConfig {
	String name;
    String domain;

	final static String USER_CONFIG_PATH = "etc/center/user.xml";
	
	int load(){
		PersistHelper restoreHelper = new PersistHelper(USER_CONFIG_PATH, "user");
		return restoreHelper.restore(persister);
	}
	
	Persist persister = new Persist(){
		public void store(Node node, Document doc) {
			//not implement;
		}

		public void restore(Node node){
			final NodeList children = node.getChildNodes();
			// Other child elements are ignored; if name or domain repeats, the last one wins, and
			// a missing one leaves its field unchanged.
			for(int i=0; i<children.getLength(); i++){
				final Node child = children.item(i);
				final String nodeName = child.getNodeName();
				if(nodeName.equals("name")){
					name=child.getTextContent();
				}
				else if(nodeName.equals("domain")){
					domain=child.getTextContent();
				}
			}
		}
	};
}
