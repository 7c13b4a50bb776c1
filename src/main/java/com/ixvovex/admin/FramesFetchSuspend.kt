/*
 * Callable that asks the model's api for frames each time it is invoked.
 */
package com.ixvovex.admin

class FramesFetchSuspend(private val model: AdminViewModel) {
    suspend operator fun invoke() = model.api.frames()
}
