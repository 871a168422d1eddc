/*
 * Abstract base whose only member is one QrLoginManager, created eagerly and held in a private
 * static field.
 */
package app.qrlogin;

public abstract class QrLoginBase {
	private final static QrLoginBase instance = new QrLoginManager();
}
