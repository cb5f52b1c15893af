package com.misavo.meteorfullwvga;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class raw {
        public static final int change = 0x7f04000A;
        public static final int explode = 0x7f04000D;
        public static final int gc = 0x7f040010;
        public static final int life = 0x7f040013;
        public static final int robotappear = 0x7f04001B;
        public static final int seven = 0x7f04001C;
        public static final int three = 0x7f040023;
        public static final int mission1_android = 0x7f040017;
        public static final int ballalways = 0x7f040000;
        public static final int balldevice = 0x7f040001;
        public static final int balldevicebottom = 0x7f040002;
        public static final int balldevicemagnet = 0x7f040003;
        public static final int ballrect = 0x7f040004;
        public static final int ballrobot = 0x7f040005;
        public static final int ballwall = 0x7f040006;
        public static final int big = 0x7f040007;
        public static final int bullet = 0x7f040008;
        public static final int bulletbonus = 0x7f040009;
        public static final int deviceexplode = 0x7f04000B;
        public static final int enemybomb = 0x7f04000C;
        public static final int fastbonus = 0x7f04000E;
        public static final int fireball = 0x7f04000F;
        public static final int lc = 0x7f040012;
        public static final int magnetbonus = 0x7f040014;
        public static final int missile = 0x7f040015;
        public static final int missilebonus = 0x7f040016;
        public static final int plasmaball = 0x7f04001A;
        public static final int shieldbonus = 0x7f04001D;
        public static final int slow = 0x7f04001E;
        public static final int smallbonus = 0x7f04001F;
        public static final int supermissile = 0x7f040021;
        public static final int supermissilebonus = 0x7f040022;
        public static final int wall = 0x7f040025;
        public static final int go = 0x7f040011;
        public static final int usualball = 0x7f040024;
        public static final int sorry = 0x7f040020;
        public static final int mission2_android = 0x7f040018;
        public static final int mission3_android = 0x7f040019;
    }
    public static final class drawable {
        public static final int app_meteor = 0x7f020000;
        public static final int bg1 = 0x7f020001;
        public static final int bg2 = 0x7f020002;
        public static final int bg3 = 0x7f020003;
        public static final int brickexplosion = 0x7f020004;
        public static final int bricks = 0x7f020005;
        public static final int deviceexplosion = 0x7f020006;
        public static final int dlg = 0x7f020007;
        public static final int elements = 0x7f020008;
        public static final int fingerbar = 0x7f020009;
        public static final int font_all = 0x7f02000A;
        public static final int help = 0x7f02000B;
        public static final int menu_bg = 0x7f02000C;
        public static final int robotappear_alpha = 0x7f02000D;
        public static final int robots = 0x7f02000E;
        public static final int shield_magnet = 0x7f02000F;
        public static final int sparkle = 0x7f020010;
        public static final int start = 0x7f020011;
        public static final int title = 0x7f020012;
    }
    public static final class layout {
        public static final int main = 0x7f030000;
    }
    public static final class attr {
    }
    public static final class string {
        public static final int app_name = 0x7f050000;
    }
}
