// Plain stand-in for the sign-in service (not rebuilt): the signed-in user is held here, signed out
// at first unless the system property garba.signedIn is true.
package com.google.firebase.auth

class FirebaseUser internal constructor(val uid: String)

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = if (System.getProperty("garba.signedIn") == "true") FirebaseUser("local") else null
        private set

    fun signIn() { currentUser = FirebaseUser("local") }

    fun signOut() { currentUser = null }

    companion object {
        private val instance = FirebaseAuth()
        @JvmStatic fun getInstance(): FirebaseAuth = instance
    }
}
