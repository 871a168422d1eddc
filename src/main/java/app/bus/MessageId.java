package app.bus;

import cn.zenrevik.base.messagemgr.BaseMessage;

/**
 * Static message-id slots; most are plain instances with their own base id.
 */
public class MessageId extends BaseMessage {
    public static MessageId typeSlot1 = new MessageId();
    /**
     * Overrides getId so this slot shares the id of BaseMessage.secondary instead of its own.
     */
    public static MessageId typeSlot2 =new MessageId(){
        @Override
        public int getId() {
            return BaseMessage.secondary.getId();
        }
    };

    public static MessageId typeSlot3 =new MessageId();
    public static MessageId typeSlot4 = new MessageId();
    public static MessageId typeSlot5 = new MessageId();
    public static MessageId typeSlot6 = new MessageId();
    public static MessageId typeSlot7 = new MessageId();
    /**
     * Overrides getId to return DefaultEvent.INSTANCE's id, so listeners on this slot and on that
     * message share one id.
     */
    public static MessageId typeSlot8 =new MessageId(){
        @Override
        public int getId() {
            return DefaultEvent.INSTANCE.getId();
        }
    };

    /**
     * The remaining slots are plain instances; reassigning any of these public static fields
     * changes the id every later caller sees.
     */
    public static MessageId typeSlot9 = new MessageId();
    public static MessageId typeSlot10 = new MessageId();
    public static MessageId typeSlot11 = new MessageId();
    public static MessageId typeSlot12 = new MessageId();
    public static MessageId typeSlot13 = new MessageId();
    public static MessageId typeSlot14 = new MessageId();
    public static MessageId typeSlot15 = new MessageId();
    public static MessageId typeSlot16 = new MessageId();
    public static MessageId typeSlot17 = new MessageId();
    public static MessageId typeSlot18 = new MessageId();
    public static MessageId typeSlot19 = new MessageId();
    public static MessageId typeSlot20 = new MessageId();
    public static MessageId typeSlot21 = new MessageId();
    public static MessageId typeSlot22 = new MessageId();
    public static MessageId typeSlot23 = new MessageId();
    public static MessageId typeSlot24 = new MessageId();
    public static MessageId typeSlot25 = new MessageId();
    public static MessageId typeSlot26 = new MessageId();
    public static MessageId typeSlot27 = new MessageId();
    public static MessageId typeSlot28 = new MessageId();

    /**
     * The names other callers use for the slots above; each is the same instance as its slot,
     * so its listeners and notifiers meet there.
     */
    // the app and player events of slot 2
    public static MessageId APP_OBSERVER = typeSlot2;
    public static MessageId OBSERVER_APP = typeSlot2;
    public static MessageId PLAYER = typeSlot2;
    public static MessageId NETWORK = typeSlot2;
    public static MessageId OBSERVER_PLAYER_EVENT_SLOT2 = typeSlot2;
    // play state, slot 3
    public static MessageId TYPE_SLOT_3 = typeSlot3;
    public static MessageId OBSERVER_PLAY = typeSlot3;
    public static MessageId PLAY_CONTROL = typeSlot3;
    public static MessageId PLAY_CONTROL_OBSERVER = typeSlot3;
    public static MessageId PUSH_PLAY_STATE = typeSlot3;
    public static MessageId PLAYER_STATUS = typeSlot3;
    public static MessageId karaokeSlot = typeSlot3;
    public static MessageId OBSERVER_PLAYER_EVENT_SLOT3 = typeSlot3;
    // FM play control, slot 4
    public static MessageId FM_PLAY_CONTROL_OBSERVER = typeSlot4;
    // downloads, slot 5
    public static MessageId TYPE_SLOT_5 = typeSlot5;
    public static MessageId DOWNLOAD = typeSlot5;
    public static MessageId OBSERVER_DOWNLOAD = typeSlot5;
    public static MessageId PUSH_DOWNLOAD = typeSlot5;
    // login and user info, slot 8
    public static MessageId OBSERVER_LOGIN = typeSlot8;
    public static MessageId OBSERVER_USER_INFO = typeSlot8;
    public static MessageId USER_INFO_OBSERVER = typeSlot8;
    public static MessageId USER_INFO_SLOT = typeSlot8;
    public static MessageId userInfo = typeSlot8;
    public static MessageId userInfoSlot = typeSlot8;
    // music lists, slot 9
    public static MessageId LIST_OBSERVER = typeSlot9;
    public static MessageId OBSERVER_LIST = typeSlot9;
    public static MessageId MUSIC_LIST = typeSlot9;
    public static MessageId PUSH_PATHS = typeSlot9;
    public static MessageId musicList = typeSlot9;
    public static MessageId musicListChanged = typeSlot9;
    // cloud list sync, slot 10
    public static MessageId FAVORITE_OBSERVER = typeSlot10;
    public static MessageId PUSH_PHONE_STATE = typeSlot10;
    // VIP info, slot 12
    public static MessageId VIP_LISTENER = typeSlot12;
    public static MessageId VIP_OBSERVER = typeSlot12;
    // the play list panel, slot 15
    public static MessageId setCurtainVisible = typeSlot15;
    // player stop, slot 16
    public static MessageId PLAYER_OBSERVER = typeSlot16;
    // cloud task state, slot 18
    public static MessageId OBSERVER_CLOUD_TASK = typeSlot18;
    // the root path of the app's files moved, slot 19 (DownloadListener2)
    public static MessageId DOWNLOAD_LISTENER2 = typeSlot19;
    // the play quality setting changed, slot 13 (RefreshListener)
    public static MessageId REFRESH_LISTENER = typeSlot13;
    // play progress, slot 24
    public static MessageId MEDIA_PROGRESS_OBSERVER = typeSlot24;
    // web page results, slot 25
    public static MessageId jsonEvent = typeSlot25;
    public static MessageId webJsonResult = typeSlot25;
}
