package com.alroza.ppbe.center.core.xml.loglist.structure;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.alroza.ppbe.center.core.xml
 * .loglist.structure package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of
 * the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing
 * the binding of schema type definitions, element declarations and model
 * groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _LogList_QNAME = new QName("", "logList");
	private final static QName _FetchLogs_QNAME = new QName("", "fetchLogs");

	public ObjectFactory() {
	}

	public Log createLog() {
		return new Log();
	}

	public LogList createLogList() {
		return new LogList();
	}

	public FetchLogs createFetchLogs() {
		return new FetchLogs();
	}

	@XmlElementDecl(namespace = "", name = "logList")
	public JAXBElement<LogList> createLogList(LogList value) {
		return new JAXBElement<LogList>(_LogList_QNAME, LogList.class, null,
				value);
	}

	@XmlElementDecl(namespace = "", name = "fetchLogs")
	public JAXBElement<FetchLogs> createFetchLogs(FetchLogs value) {
		return new JAXBElement<FetchLogs>(_FetchLogs_QNAME, FetchLogs.class, null,
				value);
	}

}
