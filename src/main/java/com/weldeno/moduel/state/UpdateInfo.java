/*
 * Holds an update notice (force flag, version, text and download url) and copies it to and from
 * UserPrefs, one preference per field. load builds a new instance from the four stored values, and
 * save writes them back, so a notice survives between runs only as those preferences.
 */
package com.weldeno.moduel.state;

import android.content.Context;

import com.weldeno.account.UserPrefs;

public class UpdateInfo {
	/**
	 * 1 means forced; every other value, including the 0 written for a null notice, means not
	 * forced.
	 */
	public int forceUpdate;
	public float version;
	public String content;
	public String url;

	/**
	 * Only a forceUpdate of exactly 1 counts as a forced update.
	 */
	public boolean isForceUpdate(){
		boolean check=false;
	    if(1==forceUpdate)
	    {
	    	check=true;
	    }else{
	    	check=false;
	    }
	    return check;
	}
	
	public static UpdateInfo load(Context context){
		 UpdateInfo updateMessage = new UpdateInfo();
		 updateMessage.forceUpdate = UserPrefs.getUpdateForce(context);
		 updateMessage.version = UserPrefs.getUpdateVersion(context);
		 updateMessage.content = UserPrefs.getUpdateContent(context);
		 updateMessage.url = UserPrefs.getUpdateUrl(context);
		 return updateMessage;
	}
	
	public static void save(Context context,UpdateInfo updateMessage){
		// A null notice is stored as empty text and url, version 0.0 and force 0, so a later load
		// gives a notice whose isForceUpdate returns false.
		if(updateMessage==null){
			UserPrefs.setUpdateContent(context,"");
            UserPrefs.setUpdateUrl(context,"");
            UserPrefs.setUpdateVersion(context,0.0F);
            UserPrefs.setUpdateForce(context,0);
		}else{
			UserPrefs.setUpdateContent(context,updateMessage.content);
            UserPrefs.setUpdateUrl(context,updateMessage.url);
            UserPrefs.setUpdateVersion(context,updateMessage.version);
            UserPrefs.setUpdateForce(context,updateMessage.forceUpdate);
		}
	}

}
