// Stand-ins for the renamed Kotlin stdlib helpers and R8 outlines of `unnamed` that the OSM tile cache calls.
package unnamed

import java.io.File

object EmptyLists {
    @JvmField val INSTANCE: List<Any?> = emptyList()
}

object FileExtensions {
    @JvmStatic fun readText(file: File) = file.readText()
    @JvmStatic fun writeText(file: File, text: String) = file.writeText(text)
}

/**
 * Only TOP_DOWN exists here, while Kotlin's FileWalkDirection also has BOTTOM_UP.
 */
enum class WalkDirection(val real: FileWalkDirection) { TOP_DOWN(FileWalkDirection.TOP_DOWN) }

/** File.walk(direction). */
class FileWalkSequence(start: File, direction: WalkDirection) : Sequence<File> by start.walk(direction.real)

/** Sequence.filter, or filterNot when [sendWhen] is false. */
class FilteredSequence(source: Sequence<*>, sendWhen: Boolean, predicate: ValueCallback) :
    Sequence<Any?> by source.filter({ (predicate(it) == true) == sendWhen })

object StringConcat {
    @JvmStatic fun concat(a: String?, b: String?) = "$a$b"
}

object StringTemplates {
    @JvmStatic fun join(a: Int, b: Int, prefix: String, separator: String) = "$prefix$a$separator$b"
}

object LabelTable {
    /** mapOf(pairs), in the order given. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun <K, V> mapOf(vararg entries: LabelEntry): Map<K, V> = entries.associate { it.first as K to it.second as V }
}

