/*
 * Callable that hands raw bytes, their mime type and the name, desc and obtain strings to the
 * api's uploadFrame.
 */
package com.ixvovex.admin

class UploadFrameSuspend(
    private val model: AdminViewModel,
    private val bytes: ByteArray,
    private val mime: String,
    private val name: String,
    private val desc: String,
    private val obtain: String,
) {
    suspend operator fun invoke() = model.api.uploadFrame(bytes, mime, name, desc, obtain)
}
