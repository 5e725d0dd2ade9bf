package com.teldatix.object;

import com.teldatix.activities.GameActivity;

public class Action {
    /**
     * me == 1 adds the local on-screen effect; haya == 1 selects the 7aya sound, otherwise
     * teldatix.
     */
    public static void action(int haya, int me) {
        if (me == 1) {
            if (haya == 1) {
                GameActivity.playSound("haya_moi.mp3");
                GameActivity.teldatixHayaeffect(" 7AYA  ", false);
            } else {
                GameActivity.playSound("chkoba_moi.mp3");
                GameActivity.teldatixHayaeffect("TELDATIX", true);
            }
        } else {
            if (haya == 1) GameActivity.playSound("haya_lui.mp3");
            else GameActivity.playSound("chkoba_lui.mp3");
        }
    }
    public static void action() {
        GameActivity.vibrate();
    }
}
