/*
 * Checks that `/` joins path segments without creating anything on disk.
 */
package io.github.garvalor.catrix.utils.file

import java.io.File
import kotlin.test.*

class DirectoryTest {
    @Test
    fun div() {
        val child = File("missing") / "a" / "b.txt"
        assertEquals(File("missing/a/b.txt"), child)
        assertFalse(File("missing").exists())
    }
}
