package com.drabelio.android.phone.zbehavior.data;

/**
 * The swipe checks of one page, read from zbehavior_config.json. Counts are in motion samples.
 */
public class CollModule {
    /**
     * Filled by fastjson through the private fields (SupportNonPublicField), so the field names
     * must match the config keys.
     */
    private int noiseData;
    private int tooShort;
    private int tooLong;
    private float patternScore;

    public int getNoiseData() {
        return noiseData;
    }

    public int getTooShort() {
        return tooShort;
    }

    public int getTooLong() {
        return tooLong;
    }

    public float getPatternScore() {
        return patternScore;
    }
}
