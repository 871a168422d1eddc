package app.bean;

/**
 * One strong-login configuration from the server: its kind, how many prompts it allows per cycle,
 * the audio it plays and the text and link it shows.
 */
public class RewardTask {
    public long id;
    public int type;
    /**
     * How many prompts one cycle allows.
     */
    public int num;
    public int cycle;
    public int scope;
    /**
     * Changes whenever the server edits the configuration.
     */
    public long updateTime;
    public String audioUrl;
    public String audioMd5;
    /**
     * The prompt's text and the link it opens.
     */
    public String content;
    public String skipUrl;
    public long serverTime;
    public long activateStartDay;
    public long activateEndDay;
    /**
     * Configurations come from the server list and start enabled.
     */
    public boolean enabled = true;
    public boolean fromServer = true;
}
