package com.prinenor.LittleAmazon;

public final class BuildConfig {
    
    public final static boolean DEBUG = false;
}
