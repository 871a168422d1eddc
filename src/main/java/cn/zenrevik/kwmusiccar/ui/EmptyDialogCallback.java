package cn.zenrevik.kwmusiccar.ui;

/**
 * Leaves onChoose abstract, so subclasses supply the dialog action.
 */
abstract class EmptyDialogCallback implements PrivacyPolicyManager.DialogCallback {
}
