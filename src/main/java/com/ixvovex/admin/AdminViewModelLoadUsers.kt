/*
 * Suspending extension that returns the api's user list unchanged, with no filtering.
 */
package com.ixvovex.admin

suspend fun AdminViewModel.loadUsers(): List<AdminUser> = api.users()
