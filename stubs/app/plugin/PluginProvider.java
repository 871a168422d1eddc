package app.plugin;

/**
 * Stand-in for the provider of the native playback engine's plug-in (feature 6), which ships only
 * with the native engine. The engine's stand-in (org.fenlato.IjkMediaPlayer) plays through the
 * platform player and applies no native effect, so there is no plug-in object to hand it.
 */
public class PluginProvider {

    public static Object getPlugin() {
        return null;
    }
}
