package com.alroza.ppbe.core.team;

/**
 * The outcome of starting a team (CenterManager.createTeam).
 */
public enum TeamResult {
	OK
}
