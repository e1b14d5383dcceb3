package com.weldeno.moduel.state;

import android.content.Context;

import com.weldeno.account.UserPrefs;

public class LoginState {
	public int status;
	public float scale;
	public String name;
	public String token;

	/**
	 * Only a status of exactly 1 counts as enabled.
	 */
	public boolean isEnabled(){
		boolean check=false;
	    if(1==status)
	    {
	    	check=true;
	    }else{
	    	check=false;
	    }
	    return check;
	}
	
	public static LoginState load(Context context){
		 // Fields are read from the update values in UserPrefs; each one maps to a single stored
		 // value.
		 LoginState updateMessage = new LoginState();
		 updateMessage.status = UserPrefs.getUpdateForce(context);
		 updateMessage.scale = UserPrefs.getUpdateVersion(context);
		 updateMessage.name = UserPrefs.getUpdateContent(context);
		 updateMessage.token = UserPrefs.getUpdateUrl(context);
		 return updateMessage;
	}
	
	public static void save(Context context,LoginState updateMessage){
		// Null resets every stored value to empty text or zero.
		if(updateMessage==null){
			UserPrefs.setUpdateContent(context,"");
            UserPrefs.setUpdateUrl(context,"");
            UserPrefs.setUpdateVersion(context,0.0F);
            UserPrefs.setUpdateForce(context,0);
		}else{
			UserPrefs.setUpdateContent(context,updateMessage.name);
            UserPrefs.setUpdateUrl(context,updateMessage.token);
            UserPrefs.setUpdateVersion(context,(float)updateMessage.scale);
            UserPrefs.setUpdateForce(context,updateMessage.status);
		}
	}

}
