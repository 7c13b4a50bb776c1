/*
 * Returns the api's banner list as is; failures from the call propagate.
 */
package com.ixvovex.admin

suspend fun AdminViewModel.loadBanners(): List<AdminBanner> = api.banners()
