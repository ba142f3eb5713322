package com.zalrazo.pixlui;

public final class R {

    public static final class attr {
        public static final int _BorderColor = 0x7f010132;
        public static final int _BorderWidth = 0x7f010133;
        public static final int typeface = 0x7f010131;
    }

    public static final class id {
        public static final int _FontsExtraData = 0x7f100000;
    }

    public static final class styleable {
        public static final int Fonts__BorderColor = 2;
        public static final int Fonts__BorderWidth = 3;
        public static final int Fonts_android_textStyle = 0;
        public static final int Fonts_typeface = 1;
        public static final int[] Fonts = {
            0x01010097, 0x7f010131, 0x7f010132, 0x7f010133
        };
    }
}
