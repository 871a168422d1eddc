/*
 * Maps style resource names to packed ids with type byte 11. Ids rise with the ASCII order of the
 * names, for example AppTheme at 0x0008 before ArtistStyle at 0x0009.
 */
package cn.zenrevik.skin_defualt;

public final class R$style {
    public static final int AppTheme = 0x7f110008;
    public static final int ArtistStyle = 0x7f110009;
    public static final int KuwoItemMusicIcon = 0x7f1100e9;
    public static final int KuwoMvSeekBar = 0x7f1100ea;
    public static final int KuwoProgressBar = 0x7f1100eb;
    public static final int KuwoSeekBar = 0x7f1100ec;
    public static final int SingleLineTextStyle = 0x7f11013c;
    public static final int SongNameStyle = 0x7f11013e;
    /**
     * The entries TextStyle1 to TextStyle4 hold consecutive indices 0x01a2 to 0x01a5.
     */
    public static final int TextStyle1 = 0x7f1101a2;
    public static final int TextStyle2 = 0x7f1101a3;
    public static final int TextStyle3 = 0x7f1101a4;
    public static final int TextStyle4 = 0x7f1101a5;
    public static final int TimeStyle = 0x7f11022c;

    private R$style() {
    }
}
