package com.ixvovex.admin

/** 取公告列表。 */
internal suspend fun AdminViewModel.fetchNotices(): List<AdminNotice> = api.notices()
