package com.welnevo.gambit.testutil

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** What a person sees: the texts of shown views and of Compose's semantics tree, and a picture. */
object Screen {

    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView) {
                if (v.text.isNotEmpty()) out += v.text.toString() else if (!v.hint.isNullOrEmpty()) out += v.hint.toString()
            }
            if (v is RootForTest) {
                v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).forEach { n ->
                    n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
                    n.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) out += it.text }
                }
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Every window's root view (the activity's, dialogs', popups'). */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    /** The Compose nodes shown under [roots] ([merged]: as one node per merged group), laid out as a frame would (Robolectric draws no frames). */
    fun nodes(roots: List<View> = windows(), merged: Boolean = false): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is RootForTest) { v.measureAndLayoutForTest(); out += v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged) }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        roots.forEach { walk(it) }
        return out
    }

    /** The texts a node shows, joined. */
    fun text(n: SemanticsNode): String = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: ""

    /** Runs the click of [n], or of the nearest node around it that takes one. */
    fun click(n: SemanticsNode) {
        var c: SemanticsNode? = n
        while (c != null && !c.config.contains(SemanticsActions.OnClick)) c = c.parent
        c!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Taps the first node under [roots] showing [label] (or the nearest clickable node around it); does not settle. */
    fun tap(label: String, roots: List<View> = windows()) =
        click(nodes(roots).firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true }
            ?: throw AssertionError("no \"$label\" in " + roots.flatMap { texts(it) }))

    /** The message of the newest alert still showing (a loading dialog shown and hidden after it does not hide it). */
    fun dialogText(): String? = ShadowDialog.getShownDialogs().lastOrNull { it is androidx.appcompat.app.AlertDialog && it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Runs the main looper, and the background work it waits on, until the screen settles. */
    fun settle(millis: Long = 3000) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
    }

    fun png(root: View, file: File) {
        val bitmap = Bitmap.createBitmap(maxOf(1, root.width), maxOf(1, root.height), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
