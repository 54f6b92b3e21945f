/*
 * Saves the KPH and MPH flags of an OptionInfo to the private SharedPreferences file "OptionUnit"
 * and reads them back, defaulting to KPH true and MPH false when nothing was saved.
 */
package com.MelleNix;

import android.content.Context;
import android.content.SharedPreferences;

public class Option {

        //保存Preferences
	public static void Save(OptionInfo oinfo,Context context)
	{
		SharedPreferences sp=context.getSharedPreferences("OptionUnit", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("KPH", oinfo.KPH);
		editor.putBoolean("MPH", oinfo.MPH);
		editor.commit();
	}
    //读Preferences
	public static OptionInfo Read(Context context)
	{
		OptionInfo oinfo=new OptionInfo();
		SharedPreferences sp=context.getSharedPreferences("OptionUnit", Context.MODE_PRIVATE);
		oinfo.KPH=sp.getBoolean("KPH", true);
		oinfo.MPH=sp.getBoolean("MPH", false);
		return oinfo;
	}
}
