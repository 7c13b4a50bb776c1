package com.ixvovex.admin

/** 取 Banner 列表。 */
internal suspend fun AdminViewModel.fetchBanners(): List<AdminBanner> = api.banners()
