/*
 * Picks an activity class for listed device models and returns null for any device not on the
 * list.
 */
package com.renbevo.helpers;

import android.os.Build;

import java.util.ArrayList;

public class ModelFilter {

    public static Class<?> filterActivity(String[] activities){
        Class c = null;

        ArrayList<String> deviceModels = new ArrayList<String>();
        deviceModels.add("htc one");

        String model = Build.MODEL.toLowerCase();

        for(String deviceModel : deviceModels)
        {
            if (model.equals(deviceModel))
            {
                try{
                    // Only the first array entry is used, so the array must be non-empty on a
                    // match; a missing class is swallowed and null is returned.
                    c = Class.forName(activities[0]);                
                }
                catch(ClassNotFoundException e){}
                break;
            }
        }
        return c;

    }
}
