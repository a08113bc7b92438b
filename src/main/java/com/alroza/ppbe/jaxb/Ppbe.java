/*
 * JAXB binding of the ppbe XML document: a root element with a required version attribute that
 * wraps a content element, which in turn holds one probe. Fields are bound directly
 * (XmlAccessType.FIELD), and propOrder fixes the order of child elements when writing. The setters
 * are package-private and the probe has only getters, so outside this package an instance comes
 * from unmarshalling or from PpbeFactory, which fills the probe and sets version and content
 * before marshalling.
 */
package com.alroza.ppbe.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A ppbe datagram (UDP 3052): its version and its content, a probe.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"content"})
@XmlRootElement(name = "ppbe")
public class Ppbe {

	// The required flag only shapes the generated schema; plain unmarshalling does not enforce it,
	// so getContent can still return null.
	@XmlElement(required = true)
	protected Ppbe.Content content;
	@XmlAttribute(name = "version", required = true)
	protected String version;

	public Ppbe.Content getContent() {
		return content;
	}

	void setContent(Ppbe.Content value) {
		this.content = value;
	}

	public String getVersion() {
		return version;
	}

	void setVersion(String value) {
		this.version = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"probe"})
	public static class Content {

		protected Ppbe.Content.Probe probe;

		public Ppbe.Content.Probe getProbe() {
			return probe;
		}

		void setProbe(Ppbe.Content.Probe value) {
			this.probe = value;
		}

		/**
		 * The probe: the center asks (askUid, its own address) and an agent or client answers
		 * with its own uid, address, mac, uptime and settings.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {"id", "askUid", "responseUid", "mac", "ip", "uptime", "type", "name", "location", "contact", "redundantPolicy"})
		public static class Probe {

			protected long id;
			protected String askUid;
			protected String responseUid;
			protected String mac;
			protected String ip;
			protected long uptime;
			@XmlElement(required = true)
			protected AppType type;
			protected String name;
			protected String location;
			protected String contact;
			// Boxed so that it can be absent: a null value writes no element, while the primitive
			// id and uptime are always written.
			protected Integer redundantPolicy;

			public String getAskUid() {
				return askUid;
			}

			public String getResponseUid() {
				return responseUid;
			}

			public String getMac() {
				return mac;
			}

			public String getIp() {
				return ip;
			}

			public long getUptime() {
				return uptime;
			}

			public AppType getType() {
				return type;
			}

			public String getName() {
				return name;
			}

			public String getLocation() {
				return location;
			}

			public String getContact() {
				return contact;
			}

			public Integer getRedundantPolicy() {
				return redundantPolicy;
			}
		}
	}
}
