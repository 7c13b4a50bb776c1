package com.ixvovex.admin

/** 删除指定等级。 */
internal suspend fun AdminViewModel.removeLevel(level: Int) = api.deleteLevel(level)
