/*
 * Fluent builder for a task: chained calls set its id, scope and priority, and run stores the
 * suspend block and registers the task with its manager, which later calls execute.
 */
package com.elberex.core.services

class Task(private val taskManager: TaskManager) {

    internal var priority: Int = 0
    internal var id: Int = -1
    internal var scope: Scope = Scope("", 0)
    private var call: RunnableTask? = null

    fun id(value: Int): Task {
        id = value
        return this
    }

    fun scope(value: Scope): Task {
        scope = value
        return this
    }

    fun scope(value: String, priority: Int): Task {
        scope = Scope(value, priority)
        return this
    }

    fun priority(value: Int): Task {
        priority = value
        return this
    }

    fun run(runnable: suspend CompletableTask.() -> Unit) {
        call = object : RunnableTask {
            override suspend fun onRun(complete: CompletableTask) {
                runnable(complete)
            }
        }
        // A task is added only here, so one whose run is never called is never registered.
        taskManager.add(this)
    }

    override fun toString() = "id: $id"

    internal suspend fun execute(back: CompletableTask) {
        // Does nothing if run was never called.
        call?.onRun(back)
    }

}
