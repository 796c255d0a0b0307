@file:JvmName("GpsScreenUi")
package com.eltatec.app.ui.screens
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun Foo(content: @Composable () -> Unit) = content()
@Composable fun GpsScreen() { Foo { Text("x") } }
