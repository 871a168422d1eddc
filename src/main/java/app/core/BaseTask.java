package app.core;

/**
 * A view that follows a task while it is bound: bind starts following it, unbind stops.
 */
public interface BaseTask {
    void bind();

    void unbind();
}
