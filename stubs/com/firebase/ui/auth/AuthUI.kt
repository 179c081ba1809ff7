// Plain stand-in for the sign-in screens (not rebuilt): the sign-in intent opens SignInActivity,
// which signs the local user in and returns RESULT_OK; signOut signs out.
package com.firebase.ui.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth

class AuthUI private constructor() {
    class IdpConfig private constructor(val providerId: String) {
        class GoogleBuilder { fun build() = IdpConfig("google.com") }
        class EmailBuilder { fun build() = IdpConfig("password") }
    }

    inner class SignInIntentBuilder {
        private val intent = Intent(SIGN_IN_ACTION)
        fun setAvailableProviders(providers: List<IdpConfig>) = apply { intent.putExtra("providers", providers.map { it.providerId }.toTypedArray()) }
        /**
         * Both flags are ignored here, unlike FirebaseUI, where they switch Smart Lock credential
         * saving and sign-in hints on or off.
         */
        fun setIsSmartLockEnabled(credentials: Boolean, hints: Boolean) = this
        fun setLogo(logo: Int) = apply { intent.putExtra("logo", logo) }
        fun build(): Intent = intent
    }

    fun createSignInIntentBuilder() = SignInIntentBuilder()

    fun signOut(context: Context): Task<Void> {
        FirebaseAuth.getInstance().signOut()
        return Tasks.forResult(null)
    }

    companion object {
        const val SIGN_IN_ACTION = "com.firebase.ui.auth.SIGN_IN"
        private val instance = AuthUI()
        @JvmStatic fun getInstance() = instance
    }
}

class SignInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseAuth.getInstance().signIn()
        setResult(RESULT_OK)
        finish()
    }
}
