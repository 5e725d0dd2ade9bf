/*
 * Turns an event with two int flags into GameActivity feedback: a sound for either side, plus an
 * on-screen banner only when me is 1. The no-argument overload only vibrates.
 */
package com.teldatix.object;

import com.teldatix.activities.GameActivity;
import com.teldatix.webservice.Constants;

public class Action {
    /**
     * me == 1 adds the local on-screen effect; haya == 1 selects the 7aya sound, otherwise
     * teldatix.
     */
    public static void action(int haya, int me) {
        if (me == 1) {
            if (haya == 1) {
                GameActivity.playSound(Constants.SOUND_HAYA_MOI);
                GameActivity.teldatixHayaeffect(" 7AYA  ", false);
            } else {
                GameActivity.playSound(Constants.SOUND_CHKOBA_MOI);
                GameActivity.teldatixHayaeffect("TELDATIX", true);
            }
        } else {
            // Any me other than 1 counts as the other side and gets sound only. Any haya other
            // than 1 selects the CHKOBA sound.
            if (haya == 1) GameActivity.playSound(Constants.SOUND_HAYA_LUI);
            else GameActivity.playSound(Constants.SOUND_CHKOBA_LUI);
        }
    }
    public static void action() {
        GameActivity.vibrate();
    }
}
