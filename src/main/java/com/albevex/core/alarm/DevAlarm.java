/*
 * Alarm entry that passes its name, interval and request code straight to AlarmEntry and overrides
 * onAlarm to check for the name "dev".
 */
package com.albevex.core.alarm;

public final class DevAlarm extends BroadcastReceiverAlarm.AlarmEntry {
	public DevAlarm(String name, long intervalSeconds, int requestCode) {
        super(name, intervalSeconds, requestCode);
    }
	
    @Override
    public final void onAlarm(String name) {
    	if (name.equals("dev")) {
    		
    	}
    }
}
