package com.dorribex.tencent.qq.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * The server's QQ share templates (SnsShare/tpl_config); toString is its JSON, the form it is
 * cached in.
 */
public class QQTemplet {
    public List<Templet> result;

    public static class Templet {
        public String identifier;
        public String link;
        public String title;
        public String img_url;
        public String text;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
