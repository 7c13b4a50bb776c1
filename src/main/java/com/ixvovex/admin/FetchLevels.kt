package com.ixvovex.admin

/** 取等级配置列表。 */
internal suspend fun AdminViewModel.fetchLevels(): List<AdminLevel> = api.levels()
