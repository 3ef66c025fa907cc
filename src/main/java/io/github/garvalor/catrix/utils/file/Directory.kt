/*
 * Lets code build child paths as dir / "name" with Kotlin's division operator.
 */
package io.github.garvalor.catrix.utils.file

import java.io.File

/**
 * Only joins path strings; nothing on disk is checked or created.
 */
operator fun File.div(subPath: String): File =
    File(this.path, subPath)
