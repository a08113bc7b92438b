/*
 * Process-wide singleton that passes every notification call straight to the one
 * NotificationSender it owns and returns the sender's results unchanged.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.core.team.i18nMessages;

public class NotificationManager {
	private NotificationSender sender = new NotificationSender();
	
    /**
     * Volatile so a thread reading it outside the lock sees a fully constructed manager.
     */
    private static volatile NotificationManager instance = null;
	/**
	 * Returns the singleton instance of this manager.
	 * @return the instance of this manager.
	 */
	public final static NotificationManager getInstance() {
		// Double-checked locking: the unlocked read serves the common case, and the second check
		// under the class lock keeps two racing threads from creating two managers.
		NotificationManager inst = instance;
		if(inst != null) {
			return inst;
		}
		synchronized(NotificationManager.class) {
			if(instance == null) {
				instance = new NotificationManager();
			}
			return instance;
		}
	}
	
	private NotificationManager(){
	}
	
	public boolean testEmailConnection(i18nMessages lb) {
		return sender.testEmailConnection(lb);
	}
	
	public boolean isReceiptEnabled(int receiptId){
		return sender.isReceiptEnabled(receiptId);
	}
	
	
	public void sendEmail(final String addr, final String name, final String locale)
	{
		sender.sendEmail(addr, name, locale);
	}
	
	public void sendTestReceipt(final String value, final int type, final String locale) {
		sender.sendTestReceipt(value, type, locale);
	}
	public com.alroza.ppbe.core.SendStatus getEmailStatus() {
		return sender.getEmailStatus();
	}
	
	public com.alroza.ppbe.core.SendStatus getStatusByType(int type)
	{
		return sender.getStatusByType(type);
	}
}
