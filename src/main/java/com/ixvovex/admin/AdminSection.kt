/*
 * Fixed set of admin sections, in declaration order, each carrying its display title string.
 */
package com.ixvovex.admin

enum class AdminSection(val title: String) {
    Dashboard("仪表盘"),
    Users("用户管理"),
    Quotes("日记管理"),
    Frames("装扮管理"),
    Banners("轮播广告"),
    Notices("官方通知"),
    Levels("等级管理"),
    Verifications("认证管理"),
    Config("配置设置")
}
