package core;

/**
 * Base of the app's components that ServiceLocator.get hands out as one instance per class
 * (FileUploader and its XlogUploader).
 */
public abstract class BaseComponent {
}
