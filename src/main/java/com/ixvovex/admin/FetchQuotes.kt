package com.ixvovex.admin

/** 取每日一言列表（使用默认查询参数）。 */
internal suspend fun AdminViewModel.fetchQuotes(): List<AdminQuote> = api.quotes()
