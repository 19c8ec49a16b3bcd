package com.dorribex.impl.bean;

/**
 * The update check's answer: the new version's apk (url, md5), whether the game must take it
 * and whether it is installed once downloaded. No url: no update.
 */
public class UpdateInfo {
    public String url;
    public String md5;
    public boolean is_force;
    public boolean is_install;
}
