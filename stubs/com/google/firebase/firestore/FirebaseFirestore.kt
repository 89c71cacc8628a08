// Stand-in for the store's main instance: the storage directory, database id and persistence key.
package com.google.firebase.firestore

import java.io.File

/** Where one database keeps its files: [b] the directory, [c] the database id, [d] the persistence key. */
class FirebaseFirestore(val b: File, val c: String, val d: String)
