package com.alroza.ppbe.core.util;

import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.alroza.utility.Logger;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.json.JsonSanitizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * JSON conversions of lists and objects.
 * <p>
 * Lists of strings are stored in the database as JSON arrays (["a","b"]),
 * the form the entities read back with Jackson.
 */
public class CollectionUtil {

	private static final ObjectMapper MAPPER = JsonMapper.builder()
			.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
			.build();

	// export of the configuration: only the properties of ProfileJsonView.Normal
	private static final ObjectMapper PROFILE_MAPPER = JsonMapper.builder()
			.disable(MapperFeature.DEFAULT_VIEW_INCLUSION)
			.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
			.build();

	private CollectionUtil() {
	}

	/**
	 * @return the list as a JSON array of strings, e.g. ["a","b"]; a null element is written as ""
	 * (the readers put each element in place of a placeholder)
	 */
	public static String join(List<String> list) {
		return toJson(list == null ? Collections.emptyList() : list.stream().map(s -> s == null ? "" : s).toList());
	}

	/**
	 * Reads a string written by {@link #join(List)}.
	 * @return the strings, an empty list when params is empty or unreadable
	 */
	public static List<String> splitParams(String params) {
		return readList(params, new TypeReference<List<String>>() {});
	}

	/**
	 * Same as {@link #splitParams(String)}.
	 */
	public static List<String> parseStringList(String params) {
		return splitParams(params);
	}

	/**
	 * @return the integers as a JSON array, e.g. [1,2]
	 */
	public static String listToString(List<Integer> list) {
		return toJson(list == null ? Collections.emptyList() : list);
	}

	/**
	 * Reads a string written by {@link #listToString(List)}.
	 * @return the integers, an empty list when value is empty or unreadable
	 */
	public static List<Integer> stringToList(String value) {
		return readList(value, new TypeReference<List<Integer>>() {});
	}

	/**
	 * Reads a string written by {@link #listToString(List)} as strings.
	 * @return the items as strings, an empty list when value is empty or unreadable
	 */
	public static List<String> copyList(String value) {
		return readList(value, new TypeReference<List<String>>() {});
	}

	/**
	 * @return obj as JSON, null when it cannot be written
	 */
	public static String toJson(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			Logger.println(e);
			return null;
		}
	}

	/**
	 * @return the object read from json, null when json is empty or unreadable
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (json == null || json.isEmpty())
			return null;
		try {
			return MAPPER.readValue(JsonSanitizer.sanitize(json), clazz);
		} catch (JsonProcessingException e) {
			Logger.println(e);
			return null;
		}
	}

	/**
	 * Adds each item as an object with the properties of ProfileJsonView.Normal.
	 * @return array
	 */
	public static <T> ArrayNode fillArray(ArrayNode array, List<T> items) throws JsonProcessingException {
		if (items != null) {
			for (T item : items) {
				array.add(PROFILE_MAPPER.readTree(PROFILE_MAPPER.writerWithView(ProfileJsonView.Normal.class).writeValueAsString(item)));
			}
		}
		return array;
	}

	/**
	 * Puts the properties of ProfileJsonView.Normal of obj into node.
	 * @return node
	 */
	public static ObjectNode fillObject(ObjectNode node, Object obj) throws JsonProcessingException {
		if (obj != null) {
			ObjectNode values = (ObjectNode) PROFILE_MAPPER.readTree(PROFILE_MAPPER.writerWithView(ProfileJsonView.Normal.class).writeValueAsString(obj));
			node.setAll(values);
		}
		return node;
	}

	/**
	 * Sets (replaces) the property name of node.
	 * @return node
	 */
	public static ObjectNode putValue(ObjectNode node, String name, String value) {
		node.put(name, value);
		return node;
	}

	/**
	 * @return the body of the login response: {"token":"..."}
	 */
	public static String wrapResponse(String token) {
		ObjectNode body = MAPPER.createObjectNode();
		body.put("token", token);
		return body.toString();
	}

	private static <T> List<T> readList(String value, TypeReference<List<T>> type) {
		if (value == null || value.isEmpty())
			return new ArrayList<>();
		try {
			List<T> list = MAPPER.readValue(JsonSanitizer.sanitize(value), type);
			return (list == null) ? new ArrayList<>() : list;
		} catch (JsonProcessingException e) {
			Logger.println(e);
			return new ArrayList<>();
		}
	}
}
