/*
 * Pending verifications arrive as AdminUser records, taken directly from the api call.
 */
package com.ixvovex.admin

suspend fun AdminViewModel.loadVerifications(): List<AdminUser> = api.verifications()
