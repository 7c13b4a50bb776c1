/*
 * Callable that asks the model's api for users each time it is invoked.
 */
package com.ixvovex.admin

class UsersFetchSuspend(private val model: AdminViewModel) {
    suspend operator fun invoke() = model.api.users()
}
