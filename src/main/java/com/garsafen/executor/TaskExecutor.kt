/*
 * Process-wide singleton running Runnables on a fixed pool of three threads; extra tasks queue.
 */
package com.garsafen.executor

import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.Executors

class TaskExecutor private constructor() {
    private val executor: ThreadPoolExecutor = Executors.newFixedThreadPool(3) as ThreadPoolExecutor // 可根据需要修改线程池大小

    companion object {
        @Volatile
        private var instance: TaskExecutor? = null

        fun getInstance(): TaskExecutor {
            return instance ?: synchronized(TaskExecutor::class.java) {
                // The second null check inside the lock keeps two threads from each creating an
                // instance.
                instance ?: TaskExecutor().also { instance = it }
            }
        }
    }

    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
