package app.model2;

/**
 * The voice-tip switch answer (VoiceTipRequest, KuwoUrls getVoiceTipSwitchUrl) that
 * MusicCloudService.fetchHostUrls hands to its callback; no caller reads a field of it.
 */
public class HostUrls {
}
