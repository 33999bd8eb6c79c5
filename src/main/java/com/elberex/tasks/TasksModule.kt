/*
 * Holds only a companion string constant, "tasks", usable without an instance.
 */
package com.elberex.tasks

class TasksModule {
    companion object {
        const val LINK_TASKS = "tasks"
    }
}
