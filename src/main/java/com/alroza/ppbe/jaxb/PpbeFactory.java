package com.alroza.ppbe.jaxb;

import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.utility.Logger;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.StringReader;
import java.io.StringWriter;

/**
 * Builds and reads the ppbe datagrams of UDP 3052: the XML of a Ppbe (version "1.3"), encrypted
 * with the encryption key (CipherUtil, the key repeated to 24 characters, its first 8 as IV) and
 * sent as hex text. A datagram of another key does not decrypt and reads as null.
 */
public class PpbeFactory {

	public static final String VERSION = "1.3";

	private static final PpbeFactory instance = new PpbeFactory();

	private JAXBContext context;

	private PpbeFactory() {
		try {
			context = JAXBContext.newInstance(Ppbe.class);
		} catch (JAXBException e) {
			Logger.println(e);
		}
	}

	public static PpbeFactory getInstance() {
		return instance;
	}

	/**
	 * @return the encrypted probe, null when it cannot be built
	 */
	public String createProbe(long id, String key, String askUid, String responseUid, String mac, String ip,
			long uptime, AppType type, String name, String location, String contact, Integer redundantPolicy) {
		Ppbe.Content.Probe probe = new Ppbe.Content.Probe();
		probe.id = id;
		probe.askUid = askUid;
		probe.responseUid = responseUid;
		probe.mac = mac;
		probe.ip = ip;
		probe.uptime = uptime;
		probe.type = type;
		probe.name = name;
		probe.location = location;
		probe.contact = contact;
		probe.redundantPolicy = redundantPolicy;

		Ppbe.Content content = new Ppbe.Content();
		content.setProbe(probe);
		Ppbe ppbe = new Ppbe();
		ppbe.setVersion(VERSION);
		ppbe.setContent(content);

		try {
			Marshaller marshaller = context.createMarshaller();
			StringWriter writer = new StringWriter();
			marshaller.marshal(ppbe, writer);
			String k = cipherKey(key);
			return CipherUtil.encrypt(k, k.substring(0, 8), writer.toString());
		} catch (JAXBException e) {
			Logger.println(e);
		}
		return null;
	}

	/**
	 * @return the Ppbe of an encrypted datagram, null when it is not one of this key
	 */
	public Ppbe factoryPpbeBy(String content, String key) {
		if (content == null) {
			return null;
		}
		String k = cipherKey(key);
		String xml = CipherUtil.decrypt(k, k.substring(0, 8), content.trim());
		if (xml == null) {
			return null;
		}
		try {
			Object object = context.createUnmarshaller().unmarshal(new StringReader(xml));
			if (object instanceof Ppbe) {
				return (Ppbe) object;
			}
		} catch (JAXBException e) {
			Logger.println(e);
		}
		return null;
	}

	private static String cipherKey(String key) {
		String seed = (key == null || key.isEmpty()) ? "0" : key;
		StringBuilder b = new StringBuilder();
		while (b.length() < 24) {
			b.append(seed);
		}
		return b.substring(0, 24);
	}
}
