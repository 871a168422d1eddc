/*
 * Default hook that runs the given action at once and ignores index.
 */
package app.callbacks


/**
 * 超级操作扩展点
 */
interface SuperActionHook {
    /** 执行超级操作 */
    fun invokeSuperAction(action: () -> Unit, index: Int) {
        action.invoke()
    }

    companion object {
        val impl: SuperActionHook = object : SuperActionHook {}
    }
}
