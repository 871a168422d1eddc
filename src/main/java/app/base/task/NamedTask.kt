/*
 * Abstract named task whose onSuccess and onFailure hooks do nothing unless overridden.
 */
package app.base.task

abstract class NamedTask<T> {

    private val name: String

    constructor(name: String) {
        this.name = name
    }

    open fun onSuccess(result: T) {}

    open fun onFailure(result: T) {}
}
