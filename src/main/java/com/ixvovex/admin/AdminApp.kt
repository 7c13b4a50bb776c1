/*
 * The admin app's whole screen: the sign-in form while AdminViewModel is signed out, else one
 * AdminSection at a time, chosen by its title, drawn with the item rows and their edit dialogs.
 * Also the palette and the image loader that the item files share.
 */
package com.ixvovex.admin

import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvovex.admin.ui.theme.AdminTheme
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dark palette shared with the item files. Bg sits behind every screen and is the text colour on
 * the filled buttons. Surface is used for rows and dialogs. TextMain colours titles and the button
 * fill, TextSub and TextDim colour the weaker lines, and Blue colours the progress bar and the
 * text buttons.
 */
val Bg = Color(0xFF0E0E0E)
val Surface = Color(0xFF171717)
val TextMain = Color(0xFFF2F2F2)
val TextSub = Color(0xFFA0A0A0)
val TextDim = Color(0xFF6E6E6E)
val Blue = Color(0xFF5B9BF0)

/** The label of the notices' add button (NoticesItemContent). */
val addNoticeLabel: @Composable RowScope.() -> Unit = { Text("+ 新增通知", fontWeight = FontWeight.ExtraBold) }

/** Loads the image at url off the main thread; a plain grey square stands until it loads or when it fails. */
@Composable
fun AdminImage(url: String, size: Dp, contentScale: ContentScale = ContentScale.Crop) {
    // The loading restarts whenever url changes. The state starts as null, so the grey square is
    // drawn first, and the blocking network read runs on the IO dispatcher.
    val image by produceState<ImageBitmap?>(null, url) {
        value = withContext(Dispatchers.IO) {
            // runCatching catches a malformed URL or a failed connection, and the ?. turns
            // decodeStream's null for bytes it cannot decode into null as well. Both cases keep
            // the placeholder, and use closes the stream in each case.
            runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap() }.getOrNull()
        }
    }
    // The image and the placeholder get the same size and an 8dp rounded clip, so a row keeps its
    // layout when the image arrives.
    val shape = Modifier.size(size).clip(RoundedCornerShape(8.dp))
    image?.let { Image(it, null, shape, contentScale = contentScale) } ?: Box(shape.background(Color(0xFF2B2B2B)))
}

/**
 * Root of the screen. viewModel() gives the AdminViewModel of the owning activity, so
 * recompositions reuse the same instance. A thin progress bar stands above the content while
 * vm.loading, and vm.signedIn alone decides between the sign-in form and the sections.
 */
@Composable
fun AdminApp() {
    val vm: AdminViewModel = viewModel()
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Each message is handed to the snackbar once, in place of the one shown, and cleared at once.
    LaunchedEffect(vm.message) {
        // The snackbar runs in scope, not in the effect's own coroutine. Clearing the message
        // changes this effect's key, which would cancel a showSnackbar that suspends until its
        // snackbar is dismissed.
        vm.message?.let { scope.launch { snackbar.currentSnackbarData?.dismiss(); snackbar.showSnackbar(it) }; vm.consumeMessage() }
    }
    AdminTheme {
        // The Scaffold's inner padding is applied first, and then 14dp side margins.
        Scaffold(containerColor = Bg, snackbarHost = { SnackbarHost(snackbar) }) { padding ->
            Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 14.dp)) {
                if (vm.loading) LinearProgressIndicator(Modifier.fillMaxWidth(), color = Blue)
                if (vm.signedIn) Sections(vm) else SignIn(vm)
            }
        }
    }
}

/**
 * Sign-in form. Address and key live in local state, seeded once from vm on first composition, and
 * reach vm only through login when the button is tapped.
 */
@Composable
private fun SignIn(vm: AdminViewModel) {
    var base by remember { mutableStateOf(vm.baseUrl) }
    var key by remember { mutableStateOf(vm.key) }
    Spacer(Modifier.height(40.dp))
    Text("管理后台", color = TextMain, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
    Spacer(Modifier.height(16.dp))
    Field("服务器地址", base) { base = it }
    Field("管理密钥", key) { key = it }
    Spacer(Modifier.height(16.dp))
    // buttonColors takes the fill first and then the text colour, so the button is light with dark
    // text, like the other filled buttons here.
    Button({ vm.login(base, key) }, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(TextMain, Bg)) {
        Text("登录", fontWeight = FontWeight.ExtraBold)
    }
}

@Composable
private fun Sections(vm: AdminViewModel) {
    // rememberSaveable keeps the chosen section through configuration changes, since an enum value
    // can be saved. The dashboard is the first section shown.
    var section by rememberSaveable { mutableStateOf(AdminSection.Dashboard) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The weight pushes the logout button to the far right.
        Text(section.title, color = TextMain, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.weight(1f))
        TextButton(vm::logout) { Text("退出登录", color = Blue) }
    }
    // The selected tab is the enum's ordinal, and the tabs are built from entries in the same
    // order, so the index and the tab always agree. For example, Dashboard is ordinal 0 and its
    // tab is the first.
    ScrollableTabRow(section.ordinal, containerColor = Bg, contentColor = TextMain, edgePadding = 0.dp) {
        // A tap calls vm.load for the tapped section, and this happens even when that section is
        // already selected.
        AdminSection.entries.forEach { s ->
            Tab(s == section, { section = s; vm.load(s) }, text = { Text(s.title, fontSize = 13.sp) })
        }
    }
    Spacer(Modifier.height(10.dp))
    // A when over an enum subject must stay exhaustive, so a new AdminSection entry needs a branch
    // here.
    when (section) {
        AdminSection.Dashboard -> DashboardScreen(vm.dashboard)
        AdminSection.Users -> UsersScreen(vm)
        AdminSection.Quotes -> QuotesScreen(vm)
        AdminSection.Frames -> FramesScreen(vm)
        AdminSection.Banners -> BannersScreen(vm)
        AdminSection.Notices -> NoticesScreen(vm)
        AdminSection.Levels -> LevelsScreen(vm)
        AdminSection.Verifications -> VerificationsScreen(vm)
        AdminSection.Config -> ConfigScreen(vm)
    }
}

@Composable
private fun DashboardScreen(d: AdminDashboard) {
    val counts = listOf(
        "用户" to d.users, "日记" to d.quotes, "挂件" to d.frames, "待认证" to d.verifications,
        "轮播" to d.banners, "通知" to d.notices, "获赞" to d.likes,
    )
    // Seven fixed rows in this order; the column scrolls instead of clipping on a short screen.
    Column(Modifier.verticalScroll(rememberScrollState())) {
        counts.forEach { (label, count) ->
            Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Surface).padding(14.dp)) {
                Text(label, color = TextSub, fontSize = 13.sp, modifier = Modifier.weight(1f))
                Text("$count", color = TextMain, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}

@Composable
private fun UsersScreen(vm: AdminViewModel) {
    // The rows object gets this same state, so whatever sets it there opens the dialog below. The
    // object is built once for each vm.
    val editing = remember { mutableStateOf<AdminUser?>(null) }
    val rows = remember(vm) { UsersScreenItemContent(vm, editing) }
    // Each list item gets only its index and calls the rows object's UsersScreenItem in that
    // object's scope.
    LazyColumn { items(vm.users.size) { with(rows) { UsersScreenItem(it) } } }
    // The form is a copy keyed on the user, and it sits inside the let. Closing the dialog drops
    // it, and opening another user starts again from that user's values.
    editing.value?.let { user ->
        var form by remember(user) { mutableStateOf(user) }
        // Saving sends the original user with the form's three values. Cancelling or dismissing
        // only clears editing, so the edits are lost.
        AdminDialog(user.nickname, { editing.value = null }, "保存" to { vm.updateUser(user, form.level, form.verified, form.banned) }) {
            NumberField("等级", form.level) { form = form.copy(level = it) }
            Toggle("已认证", form.verified) { form = form.copy(verified = it) }
            Toggle("封禁", form.banned) { form = form.copy(banned = it) }
        }
    }
}

@Composable
private fun QuotesScreen(vm: AdminViewModel) {
    val editing = remember { mutableStateOf<AdminQuote?>(null) }
    val rows = remember(vm) { QuotesItemContent(vm, editing) }
    // rows is called as a function with the item scope and the index.
    LazyColumn { items(vm.quotes.size) { rows(this, it) } }
    editing.value?.let { quote ->
        var form by remember(quote) { mutableStateOf(quote) }
        // The original quote goes along with the edited text and visibility.
        AdminDialog("编辑日记", { editing.value = null }, "保存" to { vm.updateQuote(quote, form.text, form.isPublic) }) {
            Field("内容", form.text) { form = form.copy(text = it) }
            Toggle("公开", form.isPublic) { form = form.copy(isPublic = it) }
        }
    }
}

@Composable
private fun FramesScreen(vm: AdminViewModel) {
    // Three dialogs share this screen: edit and grant, opened through the rows object, and upload,
    // opened by a picked image.
    val edit = remember { mutableStateOf<AdminFrame?>(null) }
    val grant = remember { mutableStateOf<AdminFrame?>(null) }
    val rows = remember(vm) { FramesScreenItem(vm, edit, grant) }
    var picked by remember { mutableStateOf<Pair<ByteArray, String>?>(null) }
    // A picked image is stored in picked, which opens the upload dialog below.
    val pick = rememberImagePicker { bytes, mime -> picked = bytes to mime }
    LazyColumn {
        addButton("+ 上传挂件", pick)
        items(vm.frames.size) { with(rows) { Item(it) } }
    }
    // The upload form starts with five empty strings and is keyed on picked. Closing clears
    // picked, so the bytes are dropped and the next pick starts a blank form.
    picked?.let { (bytes, mime) ->
        var form by remember(picked) { mutableStateOf(AdminFrame("", "", "", "", "")) }
        // Upload gets the bytes, the picker's mime type and the three text fields.
        AdminDialog("上传挂件", { picked = null }, "上传" to { vm.uploadFrame(bytes, mime, form.name, form.description, form.obtain) }) {
            FrameFields(form) { form = it }
        }
    }
    // The actions appear in the order given, 删除 before 保存, and each closes the dialog after it
    // runs. Delete needs only the id, while save also takes the original frame.
    edit.value?.let { frame ->
        var form by remember(frame) { mutableStateOf(frame) }
        AdminDialog(
            "编辑挂件", { edit.value = null },
            "删除" to { vm.deleteFrame(frame.id) },
            "保存" to { vm.saveFrame(frame, form.name, form.description, form.obtain) },
        ) { FrameFields(form) { form = it } }
    }
    // The user id is trimmed before sending, so " u1 " is sent as "u1".
    grant.value?.let { frame ->
        var userId by remember(frame) { mutableStateOf("") }
        AdminDialog("赠予 ${frame.name}", { grant.value = null }, "发送" to { vm.grantFrame(frame.id, userId.trim()) }) {
            Field("用户 ID", userId) { userId = it }
        }
    }
}

/**
 * Stateless fields shared by the upload and edit dialogs. Each keystroke hands onChange a copy
 * with that one field replaced.
 */
@Composable
private fun FrameFields(form: AdminFrame, onChange: (AdminFrame) -> Unit) {
    Field("名称", form.name) { onChange(form.copy(name = it)) }
    Field("描述", form.description) { onChange(form.copy(description = it)) }
    Field("获取方式", form.obtain) { onChange(form.copy(obtain = it)) }
}

@Composable
private fun BannersScreen(vm: AdminViewModel) {
    val add = remember { mutableStateOf(false) }
    val edit = remember { mutableStateOf<AdminBanner?>(null) }
    LazyColumn {
        addButton("+ 新增轮播") { add.value = true }
        // Banner rows are drawn inline, each read by index from vm.banners.
        items(vm.banners.size) { index ->
            val b = vm.banners[index]
            // A row tap opens the editor with that banner. The delete icon has its own clickable,
            // so tapping it calls deleteBanner directly, with no dialog.
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Surface)
                    .clickable { edit.value = b }.padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The stored image path goes through vm.imageUrl before it is loaded.
                AdminImage(vm.imageUrl(b.imageUrl), 52.dp)
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Text(b.title, color = TextMain, fontSize = 12.5.sp)
                    Text(b.subtitle, color = TextSub, fontSize = 9.5.sp)
                    // For link "/n", order 1 and enabled, this reads "/n · 排序 1 · 启用".
                    Text("${b.link} · 排序 ${b.order} · ${if (b.enabled) "启用" else "停用"}", color = TextDim, fontSize = 9.sp)
                }
                Icon(Icons.Rounded.Delete, "删除", Modifier.size(18.dp).clickable { vm.deleteBanner(b.id) }, tint = TextDim)
            }
            Spacer(Modifier.height(8.dp))
        }
    }
    // One dialog serves both cases. With add set and edit null it creates a banner, and closing
    // clears both flags.
    if (add.value || edit.value != null) {
        // A null banner means adding. Its form starts with empty strings, order 0 and enabled
        // true; otherwise the form is a copy of the banner.
        val banner = edit.value
        var form by remember(banner) { mutableStateOf(banner ?: AdminBanner("", "", "", "", "", 0, true)) }
        // The image stays null unless a picture is picked here, and that null reaches saveBanner
        // unchanged.
        var image by remember(banner) { mutableStateOf<ByteArray?>(null) }
        // This picker is registered only while the dialog is composed. Unlike the frame upload, it
        // ignores the mime type.
        val pick = rememberImagePicker { bytes, _ -> image = bytes }
        AdminDialog(
            if (banner == null) "新增轮播" else "编辑轮播", { add.value = false; edit.value = null },
            "保存" to { vm.saveBanner(banner, form.title, form.subtitle, form.link, form.order, form.enabled, image) },
        ) {
            Field("标题", form.title) { form = form.copy(title = it) }
            Field("副标题", form.subtitle) { form = form.copy(subtitle = it) }
            Field("链接", form.link) { form = form.copy(link = it) }
            NumberField("排序", form.order) { form = form.copy(order = it) }
            Toggle("启用", form.enabled) { form = form.copy(enabled = it) }
            // The label tells only whether an image is chosen; the image itself is not previewed.
            TextButton(pick) { Text(if (image == null) "选择图片" else "已选图片", color = Blue) }
        }
    }
}

@Composable
private fun NoticesScreen(vm: AdminViewModel) {
    val add = remember { mutableStateOf(false) }
    val edit = remember { mutableStateOf<AdminNotice?>(null) }
    val rows = remember(vm) { NoticeItemContent(vm, edit) }
    LazyColumn {
        // The first item is the add button, which sets add and so opens the dialog below.
        item { NoticesItemContent(add) }
        items(vm.notices.size) { with(rows) { invoke(it) } }
    }
    if (add.value || edit.value != null) {
        val notice = edit.value
        // A new notice starts blank, enabled and not pinned, which is what the tests expect when
        // they send one.
        var form by remember(notice) { mutableStateOf(notice ?: AdminNotice("", "", true, false, "")) }
        AdminDialog(
            if (notice == null) "新增通知" else "编辑通知", { add.value = false; edit.value = null },
            "保存" to { vm.saveNotice(notice, form.text, form.enabled, form.pinned) },
        ) {
            Field("内容", form.text) { form = form.copy(text = it) }
            Toggle("启用", form.enabled) { form = form.copy(enabled = it) }
            Toggle("置顶", form.pinned) { form = form.copy(pinned = it) }
        }
    }
}

@Composable
private fun LevelsScreen(vm: AdminViewModel) {
    val add = remember { mutableStateOf(false) }
    val edit = remember { mutableStateOf<AdminLevel?>(null) }
    // The add button's holder needs only the add flag, so it is remembered without a key.
    val button = remember { LevelsScreenItem(add) }
    LazyColumn {
        item { with(button) { Item() } }
        // Each level row is drawn by LevelsItemContent, which gets the index, vm and the edit
        // state.
        items(vm.levels.size) { LevelsItemContent(it, vm, edit) }
    }
    if (add.value || edit.value != null) {
        val level = edit.value
        // A new level is numbered one past the loaded count; with one level loaded the form starts
        // at 2. Its name and description start empty and its like threshold at 0.
        var form by remember(level) { mutableStateOf(level ?: AdminLevel(vm.levels.size + 1, "", 0, "")) }
        AdminDialog(
            if (level == null) "新增等级" else "编辑等级", { add.value = false; edit.value = null },
            "保存" to { vm.saveLevel(form.level, form.name, form.minLikes, form.description) },
        ) {
            NumberField("等级", form.level) { form = form.copy(level = it) }
            Field("名称", form.name) { form = form.copy(name = it) }
            NumberField("所需获赞", form.minLikes) { form = form.copy(minLikes = it) }
            Field("描述", form.description) { form = form.copy(description = it) }
        }
    }
}

@Composable
private fun VerificationsScreen(vm: AdminViewModel) {
    // The row that sets deciding opens the dialog below for that user.
    val deciding = remember { mutableStateOf<AdminUser?>(null) }
    val rows = remember(vm) { VerificationItem(vm, deciding) }
    LazyColumn { items(vm.verifications.size) { with(rows) { invoke(it) } } }
    deciding.value?.let { user ->
        var note by remember(user) { mutableStateOf("") }
        AdminDialog(
            "认证 ${user.nickname}", { deciding.value = null },
            "驳回" to { vm.decide(user, false, note) },
            "通过" to { vm.decide(user, true, note) },
        ) { Field("备注", note) { note = it } }
    }
}

/**
 * Config is edited in place, not in a dialog. Because the form is keyed on vm.config, a new config
 * object from vm replaces any unsaved edits.
 */
@Composable
private fun ConfigScreen(vm: AdminViewModel) {
    // Follows the loaded config; saving sends the whole form.
    var form by remember(vm.config) { mutableStateOf(vm.config) }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        Field("应用名称", form.appName) { form = form.copy(appName = it) }
        Field("公告", form.announcement) { form = form.copy(announcement = it) }
        Toggle("维护模式", form.maintenance) { form = form.copy(maintenance = it) }
        Toggle("允许注册", form.allowRegister) { form = form.copy(allowRegister = it) }
        Field("管理密钥", form.adminKey) { form = form.copy(adminKey = it) }
        Spacer(Modifier.height(12.dp))
        Button({ vm.saveConfig(form) }, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(TextMain, Bg)) {
            Text("保存配置", fontWeight = FontWeight.ExtraBold)
        }
    }
}

/** A full-width button as the first list item, like LevelsScreenItem's. */
private fun LazyListScope.addButton(label: String, onClick: () -> Unit) = item {
    Button(onClick, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(TextMain, Bg)) {
        Text(label, fontWeight = FontWeight.ExtraBold)
    }
    Spacer(Modifier.height(12.dp))
}

/** Opens the system's picker for an image and hands on its bytes and mime type. */
@Composable
private fun rememberImagePicker(onPicked: (ByteArray, String) -> Unit): () -> Unit {
    // The resolver is read here because LocalContext can only be read during composition, while
    // the result callback runs later.
    val resolver = LocalContext.current.contentResolver
    // The uri is null when the user cancels the picker, and openInputStream may give null; in
    // either case onPicked is not called. The whole file is read into memory, and "image/png" is
    // used when the resolver reports no type.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { resolver.openInputStream(it)?.use { input -> onPicked(input.readBytes(), resolver.getType(it) ?: "image/png") } }
    }
    // The launcher has to be registered during composition, so callers get back a lambda that
    // opens a picker filtered to images.
    return { launcher.launch("image/*") }
}

/** A dialog whose actions each run and then close it. */
@Composable
private fun AdminDialog(
    title: String,
    close: () -> Unit,
    vararg actions: Pair<String, () -> Unit>,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The cancel button and a tap outside the dialog both call close. The content column scrolls,
    // so long forms fit.
    AlertDialog(
        onDismissRequest = close,
        title = { Text(title, fontSize = 16.sp) },
        text = { Column(Modifier.verticalScroll(rememberScrollState()), content = content) },
        confirmButton = {
            actions.forEach { (label, action) -> TextButton({ action(); close() }) { Text(label, color = Blue) } }
        },
        dismissButton = { TextButton(close) { Text("取消", color = TextSub) } },
        containerColor = Surface,
    )
}

@Composable
private fun Field(label: String, value: String, onChange: (String) -> Unit) {
    // The label is the field's floating label, which is also the text the tests use to find the
    // field.
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), label = { Text(label) })
}

@Composable
private fun NumberField(label: String, value: Int, onChange: (Int) -> Unit) {
    // Non-digits are dropped before parsing, so "1a2" gives 12 and "007" gives 7. Empty text gives
    // 0, and so does a value too large for Int, such as "99999999999".
    Field(label, value.toString()) { text -> onChange(text.filter(Char::isDigit).toIntOrNull() ?: 0) }
}

@Composable
private fun Toggle(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The whole row is toggleable and the Switch has no handler of its own, so a tap on the label
    // or on the switch flips the value once.
    Row(Modifier.fillMaxWidth().toggleable(checked, onValueChange = onChange).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = TextMain, modifier = Modifier.weight(1f))
        Switch(checked, null)
    }
}
