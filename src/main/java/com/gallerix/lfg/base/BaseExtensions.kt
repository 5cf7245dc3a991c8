package com.gallerix.lfg.base

import android.util.Log
import android.view.View
import android.widget.Toast

/**
 * Uses the application context, so plain classes (BaseModel) can call it too.
 */
fun toast(msg: String) = Toast.makeText(BaseApplication.getINSTANCE(), msg, Toast.LENGTH_SHORT).show()

// Own JVM name: on the JVM it would clash with toast(String) above.
@JvmName("toastSelf")
fun String.toast() = toast(this)

/**
 * A null msg logs "null", because toString() on a null Any? does not throw.
 */
fun log(msg: Any?) {
    Log.d("lfg", msg.toString())
}

/**
 * `click(view) { ... return@click }`; the block gets no arguments.
 */
fun click(view: View, action: () -> Unit) = view.setOnClickListener { action() }

/**
 * Has its own JVM name for the same reason as toastSelf: click(View, action) would clash.
 */
@JvmName("clickView")
fun View.click(action: () -> Unit) = click(this, action)
