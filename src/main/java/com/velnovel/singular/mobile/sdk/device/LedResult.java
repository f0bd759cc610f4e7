/*
 * Holds the sixteen 16-bit readings that a self-test result notification passes to
 * IOMessageListener. It decodes them from a 32-byte payload: twelve channel values, then four
 * scale factors. toString formats them as text.
 */
package com.velnovel.singular.mobile.sdk.device;

import com.velnovel.singular.mobile.sdk.bean.UInt16;

public class LedResult {

    /**
     * The twelve readings run in the order 625, 740, 850 and 940, each with R, G and B, and fill
     * payload offsets 0 to 23. The scale factors follow at offsets 24 to 31.
     */
    UInt16 LED_625_R;
    UInt16 LED_625_G;
    UInt16 LED_625_B;
    UInt16 LED_740_R;
    UInt16 LED_740_G;
    UInt16 LED_740_B;
    UInt16 LED_850_R;
    UInt16 LED_850_G;
    UInt16 LED_850_B;
    UInt16 LED_940_R;
    UInt16 LED_940_G;
    UInt16 LED_940_B;
    UInt16 LED_625_Scale_Factor;
    UInt16 LED_740_Scale_Factor;
    UInt16 LED_850_Scale_Factor;
    UInt16 LED_940_Scale_Factor;

    /**
     * Only a payload of exactly 32 bytes is decoded; any other length leaves every field null.
     * Each field takes two consecutive bytes and passes the odd-indexed byte first. For example,
     * LED_625_R is built from bytes 1 and 0, and LED_940_Scale_Factor from bytes 31 and 30.
     */
    LedResult(byte[] payload) {
        if (payload.length == 32) {
            LED_625_R = new UInt16(payload[1], payload[0]);
            LED_625_G = new UInt16(payload[3], payload[2]);
            LED_625_B = new UInt16(payload[5], payload[4]);
            LED_740_R = new UInt16(payload[7], payload[6]);
            LED_740_G = new UInt16(payload[9], payload[8]);
            LED_740_B = new UInt16(payload[11], payload[10]);
            LED_850_R = new UInt16(payload[13], payload[12]);
            LED_850_G = new UInt16(payload[15], payload[14]);
            LED_850_B = new UInt16(payload[17], payload[16]);
            LED_940_R = new UInt16(payload[19], payload[18]);
            LED_940_G = new UInt16(payload[21], payload[20]);
            LED_940_B = new UInt16(payload[23], payload[22]);
            LED_625_Scale_Factor = new UInt16(payload[25], payload[24]);
            LED_740_Scale_Factor = new UInt16(payload[27], payload[26]);
            LED_850_Scale_Factor = new UInt16(payload[29], payload[28]);
            LED_940_Scale_Factor = new UInt16(payload[31], payload[30]);
        }
    }

    @Override
    public String toString() {
        // Prints one line per field, raw readings before scale factors. Because it reads every
        // field, it needs an instance that was built from a 32-byte payload.
        return
                "625 R: " + LED_625_R.getIntValue()
                        + "\n625 G: " + LED_625_G.getIntValue()
                        + "\n625 B: " + LED_625_B.getIntValue()
                        + "\n740 R: " + LED_740_R.getIntValue()
                        + "\n740 G: " + LED_740_G.getIntValue()
                        + "\n740 B: " + LED_740_B.getIntValue()
                        + "\n850 R: " + LED_850_R.getIntValue()
                        + "\n850 G: " + LED_850_G.getIntValue()
                        + "\n850 B: " + LED_850_B.getIntValue()
                        + "\n940 R: " + LED_940_R.getIntValue()
                        + "\n940 G: " + LED_940_G.getIntValue()
                        + "\n940 B: " + LED_940_B.getIntValue()
                        + "\nLED 625: " + LED_625_Scale_Factor.getIntValue()
                        + "\nLED 740: " + LED_740_Scale_Factor.getIntValue()
                        + "\nLED 850: " + LED_850_Scale_Factor.getIntValue()
                        + "\nLED 940: " + LED_940_Scale_Factor.getIntValue();
    }
}
