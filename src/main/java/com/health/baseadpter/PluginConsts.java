/*
 * Holds one action string constant, written out in full with no suffix appended.
 */
package com.health.baseadpter;

public class PluginConsts {
	public static final String ACTION_BIND_HEALTH_BAND_SERVICE = "action.bind.health.band.service";
	
}
