package com.ixvovex.admin

/** 取待审核的认证申请列表。 */
internal suspend fun AdminViewModel.fetchVerifications(): List<AdminUser> = api.verifications()
