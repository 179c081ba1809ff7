// Stand-in for the cloud document store (no registry serves it): a small working replacement that
// reads its collections from a JSON file, named by the system property garba.firestore
// (default stubs/data/firestore.json), and filters them for real.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.File

class FirebaseFirestore private constructor() {
    fun collection(name: String): Query = Query(name, emptyList())

    companion object {
        private val instance = FirebaseFirestore()
        @JvmStatic fun getInstance(): FirebaseFirestore = instance

        /** Reads the documents of one collection from the data file; throws when it is missing or unreadable. */
        internal fun read(collection: String): List<Map<String, Any?>> {
            val file = File(System.getProperty("garba.firestore", "stubs/data/firestore.json"))
            val docs = JSONObject(file.readText()).optJSONArray(collection) ?: return emptyList()
            return (0 until docs.length()).map { i ->
                val doc = docs.getJSONObject(i)
                doc.keys().asSequence().associateWith { doc.get(it) }
            }
        }
    }
}

open class Query internal constructor(private val collection: String, private val filters: List<(Map<String, Any?>) -> Boolean>) {
    fun whereEqualTo(field: String, value: Any?): Query =
        Query(collection, filters + { doc -> doc[field]?.toString() == value?.toString() })

    fun whereGreaterThan(field: String, value: Any): Query =
        Query(collection, filters + { doc -> (doc[field] as? Number)?.toDouble()?.let { it > (value as Number).toDouble() } ?: false })

    fun get(): Task<QuerySnapshot> = try {
        val docs = FirebaseFirestore.read(collection).filter { doc -> filters.all { it(doc) } }
        Tasks.forResult(QuerySnapshot(docs.map { QueryDocumentSnapshot(it, DocumentReference(collection, it["video_id"].toString())) }))
    } catch (e: Exception) {
        Tasks.forException(e)
    }
}

class QuerySnapshot internal constructor(private val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    fun size(): Int = documents.size
    override fun iterator(): Iterator<QueryDocumentSnapshot> = documents.iterator()
}

class QueryDocumentSnapshot internal constructor(private val data: Map<String, Any?>, val reference: DocumentReference) {
    fun get(field: String): Any? = data[field]

    /** Fills a new instance (its no-argument constructor) field by field from the document's values. */
    fun <T> toObject(type: Class<T>): T {
        val target = type.getDeclaredConstructor().newInstance()
        for (field in type.declaredFields) {
            val value = data[field.name] ?: continue
            field.isAccessible = true
            when (field.type) {
                java.lang.Long.TYPE -> field.setLong(target, (value as Number).toLong())
                String::class.java -> field.set(target, value.toString())
            }
        }
        return target
    }
}

class DocumentReference internal constructor(private val collection: String, val id: String) {
    /** The file is sample data that the app only reads; deleting is not carried out on it. */
    fun delete(): Task<Void> = Tasks.forResult(null)
}
