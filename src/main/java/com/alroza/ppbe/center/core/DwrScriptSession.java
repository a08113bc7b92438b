/*
 * Stores and reads string attributes on the DWR script session of the current call. Each method
 * fetches that session anew from WebContextFactory, so the class itself holds no state.
 */
package com.alroza.ppbe.center.core;

import org.directwebremoting.ScriptSession;
import org.directwebremoting.WebContextFactory;

public class DwrScriptSession {

	public void setAttribute(String[] key,String[] value) {
		ScriptSession scriptSession = WebContextFactory.get().getScriptSession();
		// Keys and values are paired by index. A null array or a length mismatch, such as two keys
		// and one value, stores nothing and raises no error.
		if((key!=null)&&(value!=null)&&(key.length==value.length)){
			for(int i=0;i<key.length;i++){
				scriptSession.setAttribute(key[i],value[i]);
			}
		}
	}
	
	public boolean isExist(String key) {
		ScriptSession scriptSession = WebContextFactory.get().getScriptSession();
		if(scriptSession.getAttribute(key)!=null){
			return true;
		}else{
			return false;
		}
	}
	
}
