package com.alroza.utility;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;

import javax.xml.transform.stream.StreamSource;

import java.io.StringReader;

/**
 * Reads objects from XML text through JAXB.
 */
public class JaxbUtils {

	/**
	 * @return the object the XML holds, null when it is no XML of that type
	 */
	public <T> T extract(Class<T> type, String xml) {
		if (xml == null) {
			return null;
		}
		try {
			JAXBContext context = JAXBContext.newInstance(type);
			JAXBElement<T> element = context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), type);
			return element.getValue();
		} catch (JAXBException e) {
			Logger.println(e);
		}
		return null;
	}
}
