// Stand-in for GregTech CEu's GTValues: voltage tiers.
package com.gregtechceu.gtceu.api;

public final class GTValues {
    public static final int ULV = 0;
    public static final int LV = 1;
    public static final int MV = 2;
    public static final int HV = 3;
    public static final int EV = 4;
    public static final int IV = 5;
    public static final int LuV = 6;
    public static final int ZPM = 7;
    public static final long[] V = new long[15];

    static {
        for (int tier = 0; tier < V.length; tier++) {
            V[tier] = 8L << (2 * tier);
        }
    }

    private GTValues() {
    }
}
