package com.ixvovex.admin

/** 直接把头像框赠给用户。 */
internal suspend fun AdminViewModel.grantFrameAccess(frameId: String, userId: String) =
        api.grantFrame(frameId, userId)
