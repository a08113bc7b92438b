package com.alroza.ppbe.core.team;

/**
 * Removes sessions whose addition failed from TeamService.
 */
public class TeamManager {

	private final TeamService teamService;

	public TeamManager(TeamService teamService) {
		this.teamService = teamService;
	}

	/**
	 * null is ignored.
	 */
	public void removeTeam(DeviceSession session) {
		teamService.unregister(session);
	}
}
