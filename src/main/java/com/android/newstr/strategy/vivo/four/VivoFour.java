package com.android.newstr.strategy.vivo.four;

import com.changwansk.sdkwrapper.SDKWrapperConfig;

/**
 * The vivo four strategy: ToLoad registers and loads the positions, choosing the groups by the
 * choice codes of the wrapper config.
 */
public class VivoFour {
    private static Toshow toshow = new Toshow();

    public static void start() {
        new ToLoad().load();
    }

    public static Toshow getToshow() {
        return toshow;
    }

    /**
     * The choice codes (see ToLoad.checkUse) for the level, timer and two other show points; the
     * Pin set is used in the restricted region. A missing key reads as 0, which picks nothing.
     */
    public static class Toshow {
        private static int choice(String key) {
            return SDKWrapperConfig.getInstance().getJsonObject().optInt(key);
        }

        public int getLvChoices() {return choice("lvChoices");}

        public int getTimerChoices() {return choice("timerChoices");}

        public int getOther0Choices() {return choice("other0Choices");}

        public int getOther1Choices() {return choice("other1Choices");}

        public int getPinLvChoices() {return choice("pinLvChoices");}

        public int getPinTimerChoices() {return choice("pinTimerChoices");}

        public int getPinOther0Choices() {return choice("pinOther0Choices");}

        public int getPinOther1Choices() {return choice("pinOther1Choices");}
    }
}
