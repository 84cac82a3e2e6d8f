package com.ralvazo.android.fishtycoon;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class raw {
        public static final int angel2c=0x7f030000;
        public static final int bubbleloop=0x7f030001;
        public static final int buzz=0x7f030002;
        public static final int chcing1=0x7f030003;
        public static final int clip1=0x7f030004;
        public static final int clip3=0x7f030005;
        public static final int clip5=0x7f030006;
        public static final int dirt2=0x7f030007;
        public static final int drip=0x7f030008;
        public static final int fishstorefullfx=0x7f030009;
        public static final int glass6=0x7f03000a;
        public static final int kiss2=0x7f03000b;
        public static final int ldwintro1=0x7f03000c;
        public static final int o1=0x7f03000d;
        public static final int o2=0x7f03000e;
        public static final int o3=0x7f03000f;
        public static final int o4=0x7f030010;
        public static final int o5=0x7f030011;
        public static final int snap=0x7f030012;
        public static final int swish1=0x7f030013;
        public static final int swish2=0x7f030014;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
