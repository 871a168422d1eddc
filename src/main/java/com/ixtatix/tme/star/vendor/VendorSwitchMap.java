package com.ixtatix.tme.star.vendor;

import com.ixtatix.tme.oaid2.VendorChecker;

public abstract class VendorSwitchMap {

    /**
     * Maps each VendorChecker ordinal to a fixed case number from 1 to 12, so a switch over it
     * keeps working if the constants are reordered. Constants that are not listed map to 0.
     */
    public static final int[] $SwitchMap$com$ola$tme$oaid2$VendorChecker = new int[VendorChecker.values().length];

    static {
        // Each entry catches NoSuchFieldError on its own, so a constant missing from VendorChecker
        // at runtime skips only that entry instead of failing class initialization.
        try {
            $SwitchMap$com$ola$tme$oaid2$VendorChecker[VendorChecker.XM_TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ola$tme$oaid2$VendorChecker[VendorChecker.VV_TYPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ola$tme$oaid2$VendorChecker[VendorChecker.HW_TYPE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ola$tme$oaid2$VendorChecker[VendorChecker.OP_TYPE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ola$tme$oaid2$VendorChecker[VendorChecker.LX_TYPE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ola$tme$oaid2$VendorChecker[VendorChecker.HS_TYPE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ola$tme$oaid2$VendorChecker[VendorChecker.SX_TYPE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ola$tme$oaid2$VendorChecker[VendorChecker.MZ_TYPE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ola$tme$oaid2$VendorChecker[VendorChecker.NB_TYPE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ola$tme$oaid2$VendorChecker[VendorChecker.MSA_TYPE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ola$tme$oaid2$VendorChecker[VendorChecker.HONOR_TYPE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ola$tme$oaid2$VendorChecker[VendorChecker.UNSUPPORTED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
    }

}
