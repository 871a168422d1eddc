/*
 * Presenter contract: attach binds a model and view; release frees resources.
 */
package nowplay;

public interface BasePresenter<Model, View> {
    /**
     * 释放资源
     */
    void release();

    /**
     * Called before any other presenter work, which may depend on both arguments.
     */
    void attach(Model model, View view);
}
