// Stand-in for the store's main instance: the storage directory, database id and persistence key.
package com.google.firebase.firestore

import java.io.File

/** Where one database keeps its files. */
class FirebaseFirestore(val directory: File, val databaseId: String, val persistenceKey: String)
