/*
 * JAXB registry for the PDU configuration messages. It creates empty AtsConfig, Successful and
 * PduConfig instances and wraps PduConfig or Successful as the global elements pduConfig and
 * successful. This gives PduConfig, which has no root annotation, a way to be marshalled as a
 * document root.
 */
package com.alroza.ppbe.center.core.xml.pdu.config;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private final static QName _PduConfig_QNAME = new QName("", "pduConfig");
	private final static QName _Successful_QNAME = new QName("", "successful");

	public ObjectFactory() {
	}

	public AtsConfig createAtsConfig() {
		return new AtsConfig();
	}

	public Successful createSuccessful() {
		return new Successful();
	}

	public PduConfig createPduConfig() {
		return new PduConfig();
	}

	@XmlElementDecl(namespace = "", name = "pduConfig")
	public JAXBElement<PduConfig> createPduConfig(PduConfig value) {
		return new JAXBElement<PduConfig>(_PduConfig_QNAME, PduConfig.class, null, value);
	}

	@XmlElementDecl(namespace = "", name = "successful")
	public JAXBElement<Successful> createSuccessful(Successful value) {
		return new JAXBElement<Successful>(_Successful_QNAME, Successful.class, null, value);
	}

}
