package app.holder;

import app.bus.MessageId;

/**
 * Every field here is a distinct MessageId instance, so identity alone tells the slots apart; the
 * letters carry no order or value. Reordering or renaming them leaves that identity intact, but
 * removing one breaks any code that refers to it.
 */
public class SlotHolder extends MessageId {

    public static final MessageId slotH = new MessageId();

    public static final MessageId slotI = new MessageId();

    public static final MessageId slotJ = new MessageId();

    public static final MessageId slotK = new MessageId();

    public static final MessageId slotL = new MessageId();

    public static final MessageId slotM = new MessageId();

    public static final MessageId slotN = new MessageId();

    public static final MessageId slotO = new MessageId();

    public static final MessageId slotP = new MessageId();

    public static final MessageId slotQ = new MessageId();

    public static final MessageId slotR = new MessageId();

    public static final MessageId slotS = new MessageId();

    public static final MessageId slotT = new MessageId();

    public static final MessageId slotU = new MessageId();

    public static final MessageId slotV = new MessageId();

    public static final MessageId slotW = new MessageId();

    public static final MessageId slotX = new MessageId();

    public static final MessageId slotY = new MessageId();

    public static final MessageId slotZ = new MessageId();

    public static final MessageId slotA0 = new MessageId();

    public static final MessageId slotB0 = new MessageId();

    /**
     * The names other callers use for the slots above, matched by the listener type that is
     * registered and notified on them; each is the same instance as its slot.
     */
    // RepeatListener (skin and theme changes), slot H
    public static final MessageId repeatSlot = slotH;
    public static final MessageId skinChanged = slotH;
    public static final MessageId skinSwitch = slotH;
    public static final MessageId THEME_CHANGED = slotH;
    public static final MessageId OBSERVER_REPEAT = slotH;
    // LyricDownloadListener, slot I
    public static final MessageId lyricSlot = slotI;
    // SoundEffectListener, slot L
    public static final MessageId PAY_SWITCH = slotL;
    // ItemListener, slot O
    public static final MessageId collectSlot = slotO;
    public static final MessageId favoriteChange = slotO;
    public static final MessageId itemFavoriteChanged = slotO;
    public static final MessageId ALBUM_SELECTION = slotO;
    public static final MessageId ITEM_CHANGED = slotO;
    // ResetListener, slot T
    public static final MessageId listReset = slotT;
    // ControlListener, slot X
    public static final MessageId controlSlot = slotX;
    // MuteListener, slot Y
    public static final MessageId RECOMMEND_SWITCH = slotY;
    // ClearListener, slot J
    public static final MessageId clearSlot = slotJ;
    public static final MessageId skinListenerSlot = slotJ;
    // QualityListener (tab switch), slot K
    public static final MessageId slotSwitchTab = slotK;
    // FreeModeCallback, slot M
    public static final MessageId freeModeSlot = slotM;
    public static final MessageId FREE_MODE_LOGIN = slotM;
    public static final MessageId OBSERVER_FREE_MODE = slotM;
    // NameListener, slot N
    public static final MessageId NAME_SLOT = slotN;
    // CompleteListener (page change), slot Q
    public static final MessageId PAGE_CHANGE = slotQ;
    // RaldeRixListener (sound effect), slot R
    public static final MessageId soundEffectSlot = slotR;
    public static final MessageId SOUND_EFFECT = slotR;
    // SearchListener (karaoke config), slot S
    public static final MessageId slotKaraokeConfig = slotS;
    public static final MessageId OBSERVER_KARAOKE_CONFIG = slotS;
    // PopDialogObserver, slot U
    public static final MessageId popDialogSlot = slotU;
    // ExitListener (main content ready), slot W
    public static final MessageId OBSERVER_MAIN_CONTENT_READY = slotW;
    // HomeRefreshListener, slot A0
    public static final MessageId OBSERVER_HOME_REFRESH = slotA0;
    // ModeListener (play mode), slot B0
    public static final MessageId OBSERVER_PLAY_MODE = slotB0;
    // CoverObserver
    public static final MessageId OBSERVER_COVER = new MessageId();
    // BackgroundListener
    public static final MessageId slotBackgroundChanged = new MessageId();
}
