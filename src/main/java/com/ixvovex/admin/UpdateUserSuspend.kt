/*
 * Callable that sends one user's id, level, verified and banned flags to the model's api.
 */
package com.ixvovex.admin

class UpdateUserSuspend(
    private val model: AdminViewModel,
    private val user: AdminUser,
    private val level: Int,
    private val verified: Boolean,
    private val banned: Boolean,
) {
    suspend operator fun invoke() = model.api.updateUser(user.id, level, verified, banned)
}
