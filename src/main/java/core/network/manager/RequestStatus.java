/*
 * Lifecycle of a stored request: NONE, then STARTED for async requests, then ENDED. Stored by
 * name, so renaming a constant breaks valueOf for existing rows.
 */
package core.network.manager;

public enum RequestStatus
{
	NONE,
	STARTED,
	ENDED
}
