package net.misatro.gaokaosearch;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
