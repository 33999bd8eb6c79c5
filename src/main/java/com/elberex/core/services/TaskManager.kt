package com.elberex.core.services

import java.util.LinkedList
import java.util.SortedMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Менеджер очереди задач.
 */
class TaskManager: CoroutineScope {

    private val queue: SortedMap<Scope, LinkedList<Task>> = sortedMapOf()

    private var running: Boolean = false
    private var currentTask: Task? = null
    private var job: Job? = null
    private val supervisor: Job = SupervisorJob()

    /**
     * The getter returns the same SupervisorJob on every read, so each launch and each
     * cancelChildren call sees one shared job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + supervisor

    /**
     * Добавить задачу в конец очереди выполнения с учетом приоритета по данному скоупу.
     * При этом если есть такая же задача (имеет такое же ID), то сначала она удаляется из очереди.
     *
     * @param task - Задача для выполнения.
     */
    fun add(task: Task) {
        // A negative id skips replacement, so such tasks can be queued many times.
        if (task.id >= 0) {
            remove(task.scope, task.id)
        }
        val list = queue.getOrPut(task.scope, { LinkedList() })
        list.add(task)
        if (list.size > 1) {
            // A stable sort keeps insertion order among tasks of equal priority.
            list.sortByDescending { it.priority }
        }
        if (!running) {
            running = true
            run()
        }
    }

    /**
     * Текущее количество скоупов в очереди выполнения.
     *
     * @return количество скоупов, для которых поставлены задачи.
     */
    fun taskCount(): Int {
        // This counts scopes, not tasks: two scopes with three tasks each give 2.
        return queue.size
    }

    /**
     * Удаляет все задачи с заданным ID в данном скоупе из очереди выполнения задач.
     * Прекращает выполнение, если текущая выполняемая задача имеет указанный ID.
     *
     * @param scope - скоуп искомой задачи.
     * @param id - идентификатор искомой задачи.
     */
    fun remove(scope: Scope, id: Int) {
        // The id is compared without the scope, so a running task with the same id in another
        // scope is also stopped.
        if (currentTask?.id == id) {
            cancel()
        }
        queue[scope]?.let { tasks ->
            tasks.removeAll { it.id == id }
            // пустой скоуп убирается, иначе цикл выполнения зациклится на нём
            if (tasks.isEmpty()) {
                queue.remove(scope)
            }
        }
    }

    /**
     * Прекращает текущую задачу и останавливает цикл выполнения.
     * После вызова данного метода очередь выполнения задач вновь запустится
     * при добавлении новой задачи в очередь исполнения.
     */
    fun cancel() {
        coroutineContext.cancelChildren()
        running = false
        currentTask = null
    }

    /**
     * Запускает цикл выполнения задач.
     * После старта цикла начинается исполнение первой доступной задачи в очереди.
     * Если в приоритетном скоупе выполнения нет, то ищется ближайшая доступная задачи в порядке скоупов.
     * Задачи исполняются последовательно и синхронно.
     * После завершения задачу, происходит поиск следующей ближайшей.
     */
    fun run() {
        val lastJob = job
        // The new loop first cancels and waits for the previous one, so two loops never poll the
        // queue at the same time.
        job = launch(coroutineContext) {
            lastJob?.cancelAndJoin()
            executeQueue()
        }
    }

    private suspend fun executeQueue() {
        flow<Task?> {
            while (queue.isNotEmpty()) {
                // The sorted map order decides which scope runs first; tasks from the first scope
                // are drained before the next scope.
                val scope = queue.firstKey()
                val deferred = CompletableDeferred<Task>()
                queue[scope]?.let { tasks ->
                    tasks.poll()?.let { task ->
                        if (queue[scope]?.isEmpty() == true) {
                            queue.remove(scope)
                        }
                        emit(task)
                        try {
                            task.execute(object : CompletableTask {
                                override suspend fun onComplete(success: Boolean) {
                                    deferred.complete(task)
                                }
                            })
                            // The loop waits here until the task calls onComplete; a task that
                            // never reports completion blocks every later task.
                            deferred.await()
                        } catch (e: CancellationException) {
                            throw e
                        } catch (ignored: Exception) {
                            ignored.printStackTrace()
                        }
                    }
                }
            }
            // Null marks the end of the queue, so the collector resets running to false and clears
            // currentTask.
            emit(null)
        }.collect { task: Task? ->
            running = task != null
            currentTask = task
        }
    }

    /**
     * Создает новую пустую задачу для постановки в очередь.
     *
     * @return новая задача
     */
    fun newTask(): Task {
        return Task(this)
    }

}
