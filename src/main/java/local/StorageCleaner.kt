/*
 * Deletes a database's persistence file, named firestore.<key>.<id> in the directory, so key p and
 * id db give firestore.p.db.
 */
package local

import store.ErrorCode
import store.FirestoreException
import java.io.File
import java.io.IOException
import java.nio.file.Files

/** Deletes the stored data of one database. */
object StorageCleaner {
    fun clear(dir: File, databaseId: String, persistenceKey: String) {
        try {
            // A missing file is not an error; an IOException becomes a FirestoreException with
            // code UNKNOWN.
            Files.deleteIfExists(File(dir, "firestore.$persistenceKey.$databaseId").toPath())
        } catch (e: IOException) {
            throw FirestoreException("Failed to clear persistence: $e", ErrorCode.UNKNOWN)
        }
    }
}
