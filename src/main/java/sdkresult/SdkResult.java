package sdkresult;

/**
 * What an SDK customizer hands back for a state it serves (SdkCustomizer.getSdkResult); the kind of
 * result depends on the state, for instance a download strategy provider for the audiobook state.
 */
public interface SdkResult {
}
