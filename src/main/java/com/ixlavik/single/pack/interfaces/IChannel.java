package com.ixlavik.single.pack.interfaces;

import java.util.HashMap;
import java.util.Map;

/**
 * The share messages a game hands to the WeChat and QQ plugins.
 */
public interface IChannel {
    /**
     * A WeChat share: the scene (Extend's 1 moments, 2 chat, WeixinInterface.WX_SCENE_REDPACKAGE)
     * and the page (params title, description, webpageUrl); a red package also carries its count
     * (client) and number (weixinIdentify).
     */
    class WeixinMessage {
        public int client;
        public int weixinIdentify;
        public int scene;
        public String weixinJson;
        public Map<String, Object> params;
    }

    /**
     * A QQ share, as the QQ plugin reads it: msg_type (1 page, 5 image, 6 template), share_to,
     * title, summary, targetUrl, imgUrl, image, appName, ...
     */
    class QQShareMessage extends HashMap<String, Object> {
    }
}
