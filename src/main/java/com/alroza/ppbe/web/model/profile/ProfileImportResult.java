package com.alroza.ppbe.web.model.profile;

public class ProfileImportResult {
}
