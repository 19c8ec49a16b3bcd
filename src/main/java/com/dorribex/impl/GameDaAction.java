package com.dorribex.impl;

/**
 * The promotion ad the server asks for at init (promotion/get_game_ad_type).
 */
public final class GameDaAction {
    private GameDaAction() {
    }

    /**
     * The reply: whether the ad is on, its type and its block.
     */
    public static class GameDaControlBean {
        public boolean open;
        public int ad_type;
        public String block_id;
    }
}
