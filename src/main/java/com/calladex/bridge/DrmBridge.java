/*
 * Decides once, when the class initializes, whether a DRM helper can be used. A public boolean
 * flag is read from a configuration class by reflection. Only when that flag is true is a content
 * class loaded from a framework jar through a DexClassLoader and instantiated. isDrmAllowed then
 * asks that instance through DrmChecker, and returns false whenever setup stopped early.
 */
package com.calladex.bridge;

import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 通过反射方式调用drm中的内容
 */
public final class DrmBridge {

    private static Object drmContent;

    public static boolean drmEnabled = false;

    static {
        Class classType;
        Field field;
        boolean bDRM = false;
        
        Log.i("cjl2", "yyyyy");

        try {
            classType = Class.forName("ztemt.FMK.ZTEMTConfig_FMK");
            field = classType.getField("ZTEMT_J_DRM_DEF");
            bDRM = field.getBoolean(null);
            
            Log.i("cjl2", "bDRM----" + bDRM);
            
            if(bDRM)
            {
	            // DexClassLoader needs a writable folder for its optimized dex output, so both
	            // folders are created under the temp directory; mkdir on a folder that already
	            // exists just returns false.
	            final File dataDir = new File(System.getProperty("java.io.tmpdir"), "test");
	            final File optimizedDirectory = new File(dataDir, "optimized");
	            dataDir.mkdir();
	            optimizedDirectory.mkdir();
	            
	            
	            File jarFile = new File("file:///system/framework/ZteDrmClient.jar");
	            
	            Log.i("cjl2", "yyyyyjarFile--------" + jarFile);
	            
	            drmContent = new DexClassLoader(jarFile.getAbsolutePath(), optimizedDirectory.getAbsolutePath(), null, ClassLoader.getSystemClassLoader()).loadClass("com.zte.drm.DRMContent").newInstance();
	
	            Log.i("cjl2", "obj--------" + drmContent);
	            drmEnabled = true;
            }
            else
            		drmEnabled = false;
            
        } catch (Exception e1) {
        	
        	e1.printStackTrace();
        	
        	// Any failure in the lookup, loading or instantiation leaves the bridge disabled
        	// instead of failing class initialization.
        	drmEnabled = false;
        	
        }
        
    }

    public static boolean isDrmAllowed() {
        if(drmEnabled)
        	return ((DrmChecker) DrmBridge.drmContent).isAllowed();
        else
        	return false;
    }

}
