/*
 * Holds basic host data: an enabled flag and the local IP. The IP is read once from
 * LocalNetworkInfo when the package-private constructor runs, and a setter can replace it.
 * getHostName2 asks the JVM for the local host name on each call and upper-cases it. listScripts
 * returns the names of the script files in the extcmd directory, choosing the extensions by
 * operating system.
 */
package com.alroza.ppbe.center.core;

import com.alroza.utility.Logger;
import com.alroza.utility.net.LocalNetworkInfo;
import com.alroza.utility.os.OperationSystem;

import java.io.File;
import java.io.FileFilter;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * @about save the basic host computer information, include net
 *
 */
public final class HostInfo {
	
	//common & network
	private boolean enabled = true;
	private String hostIp;
	
	HostInfo(){
		hostIp = queryLocalIp();
	}
	
	public String getHostIp() {
		return hostIp;
	}
	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public String getHostName2() {
		String hostname = "";
        try {
            // On UnknownHostException the error is logged and the initial empty value is returned
            // instead of throwing.
            hostname = InetAddress.getLocalHost().getHostName().toUpperCase();
        } catch (UnknownHostException e1) {
            Logger.println(3 , "can't get the hostname for computer");
            Logger.println(e1);
        }
        
        return hostname;
	}
	
	private final String queryLocalIp() {
		String ipm = "";
		return LocalNetworkInfo.getInstance().getLocalhostIpContent();
	}

	//get the control script file list
	public String[] listScripts() {
        // The path is relative, so it resolves against the process working directory.
        File dir = new File("extcmd/");
        File[] files = null;

        // Windows accepts .cmd and .bat files, Linux and macOS accept .sh files, and the match
        // ignores case; any other OS leaves files null.
        if (OperationSystem.isWindows()) {
            files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile() && (pathname.getName().toLowerCase().endsWith(".cmd") || pathname.getName().toLowerCase().endsWith(".bat"));
                }
            });
        } else if (OperationSystem.isLinux() || OperationSystem.isMacOSX() ) {
            files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile() && pathname.getName().toLowerCase().endsWith(".sh");
                }
            });
        }
        
        // The result is null when no OS branch matched or listFiles returned null, for example
        // when the directory is missing. Otherwise it holds bare names such as "start.sh", and it
        // is empty if no file matched.
        String[] files2 = null;
       if(files!=null){
    	   files2 = new String[files.length];
    	   for(int i=0; i<files.length; i++){
    		   files2[i] = files[i].getName();
    	   }
       }
       
		return files2;
	}
}
