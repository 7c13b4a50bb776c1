package com.ixvovex.admin

/** 对待审用户做出审核决定，返回更新后的用户。 */
internal suspend fun AdminViewModel.awaitDecision(
        user: AdminUser,
        approved: Boolean,
        note: String?,
): AdminUser = api.decideVerification(user.id, approved, note.orEmpty())
