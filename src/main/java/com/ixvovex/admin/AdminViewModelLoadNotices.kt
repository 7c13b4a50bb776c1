/*
 * Suspending extension delegating notice loading to the api and returning its list.
 */
package com.ixvovex.admin

suspend fun AdminViewModel.loadNotices(): List<AdminNotice> = api.notices()
