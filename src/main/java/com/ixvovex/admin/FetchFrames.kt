package com.ixvovex.admin

/** 取头像框目录。 */
internal suspend fun AdminViewModel.fetchFrames(): List<AdminFrame> = api.frames()
