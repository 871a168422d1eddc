/*
 * Result subtype with no members of its own; every field and code check comes from SylaLiaResult.
 */
package app.talrotia;

public class SylaLiaFallbackResult extends SylaLiaResult {
}
