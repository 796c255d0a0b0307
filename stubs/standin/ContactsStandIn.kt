// Stand-in for the phone's contacts (Android's contacts provider, a device service that Robolectric doesn't have): a
// ContentProvider for the contacts authority, which the start registers, answering the contacts' postal addresses
// (StructuredPostal's rows, with the columns asked for, sorted by the one given) from data/contacts.json.
package standin

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal

class ContactsStandIn : ContentProvider() {
    private val contacts by lazy {
        StandInServer.records("contacts.json")
    }

    /** The data file's field of each column. */
    private val fields = mapOf(StructuredPostal.DISPLAY_NAME to "name", StructuredPostal.FORMATTED_ADDRESS to "address")

    override fun onCreate() = true

    /**
     * Ignores selection and args, which the real provider applies; reads only sortOrder's column,
     * so DESC still sorts ascending; columns beyond the two mapped come back null.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor? {
        if (uri != StructuredPostal.CONTENT_URI) return null
        val columns = projection ?: fields.keys.toTypedArray()
        val sortField = fields[sortOrder?.substringBefore(' ')]
        return MatrixCursor(columns).apply {
            contacts.sortedBy { c -> sortField?.let(c::getString).orEmpty() }
                .forEach { c -> addRow(columns.map { column -> fields[column]?.let(c::getString) }) }
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
