/*
 * Fetches level entries from the api, suspending and returning the list unchanged.
 */
package com.ixvovex.admin

suspend fun AdminViewModel.loadLevels(): List<AdminLevel> = api.levels()
