package com.alroza.ppbe.web.model.profile;

/**
 * Jackson views of the profile (configuration export/import): fields marked Normal go into the profile.
 */
public class ProfileJsonView {

	public interface Normal {
	}
}
