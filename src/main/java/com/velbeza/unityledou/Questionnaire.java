package com.velbeza.unityledou;

import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.unity3d.player.UnityPlayer;

/**
 * Whether the game is to show its questionnaire now: the questionnaire plugin's answer, through
 * Extend, for the game's Activity.
 */
public class Questionnaire {

    public interface QuestionaireListener {
        void isShowQuestionaire(boolean show);
    }

    @SuppressWarnings("deprecation")
    public static void isShowQuestionaire(final QuestionaireListener listener) {
        Extend.isShowQuestionnaireView(UnityPlayer.currentActivity, new Whale.WhaleCallBack() {

            @Override
            public void onSucceeded(String response) {
                listener.isShowQuestionaire(true);
            }

            @Override
            public void onFailed(int statusCode, String errorMessage) {
                listener.isShowQuestionaire(false);
            }
        });
    }
}
