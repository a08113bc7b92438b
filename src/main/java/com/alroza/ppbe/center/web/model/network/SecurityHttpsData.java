/*
 * Holds whether HTTPS is turned on and the port it uses, read and written through plain accessors.
 */
package com.alroza.ppbe.center.web.model.network;

public class SecurityHttpsData {
    private boolean httpsEnable;
    /**
     * Stays 0 until setHttpsPort is called, and the setter stores any int as given.
     */
    private int httpsPort;
    
	public boolean isHttpsEnable() {
		return httpsEnable;
	}
	
	public void setHttpsEnable(boolean httpsEnable) {
		this.httpsEnable = httpsEnable;
	}
	
	public int getHttpsPort() {
		return httpsPort;
	}
	
	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}
	
}
