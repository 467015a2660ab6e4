/*
 * Gives static access to resources, colors and string arrays through MyApplication.getContext. It
 * works only after MyApplication.onCreate has set that context, which is null before then.
 */
package com.sydevia.xuesong.util;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.sydevia.xuesong.app.MyApplication;

/**
 * 资源类工具
 */

public class ResourceUtil {

    public static Resources getResources(){

        return MyApplication.getContext().getResources();
    }
    
    public static int getColor(int id){

        return ContextCompat.getColor(MyApplication.getContext(),id);
    }
    
    public static String[] getStringArray(int arrayId){
        
        return getResources().getStringArray(arrayId);
    }

}
