/*
 * Serves as the JAXB registry for the group-list query package. It supplies no-argument factories
 * for each bound class, plus two element factories that wrap a GroupListQuery or Successful in a
 * JAXBElement named by an unqualified QName.
 */
package com.alroza.ppbe.center.core.xml.grouplist.query;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	/**
	 * These names use the empty namespace and must match the XmlElementDecl names below.
	 */
	private final static QName _GroupListQuery_QNAME = new QName("", "groupListQuery");
	private final static QName _Successful_QNAME = new QName("", "successful");

	public ObjectFactory() {
	}

	public Successful createSuccessful() {
		return new Successful();
	}

	public Groups createGroups() {
		return new Groups();
	}

	public GroupListQuery createGroupListQuery() {
		return new GroupListQuery();
	}

	public Group createGroup() {
		return new Group();
	}

	@XmlElementDecl(namespace = "", name = "groupListQuery")
	public JAXBElement<GroupListQuery> createGroupListQuery(GroupListQuery value) {
		// A null scope makes this a global element declaration rather than one local to another
		// type.
		return new JAXBElement<GroupListQuery>(_GroupListQuery_QNAME, GroupListQuery.class, null, value);
	}

	@XmlElementDecl(namespace = "", name = "successful")
	public JAXBElement<Successful> createSuccessful(Successful value) {
		return new JAXBElement<Successful>(_Successful_QNAME, Successful.class, null, value);
	}

}
