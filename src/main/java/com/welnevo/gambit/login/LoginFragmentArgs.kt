/*
 * Moves one optional LoginArgs value between a Bundle or SavedStateHandle and this typed holder,
 * always under the key "fragmentArg". The two write methods store it as Parcelable when LoginArgs
 * implements that interface, otherwise as Serializable. fromBundle reads it back and gives null
 * when the key is missing.
 */
package com.welnevo.gambit.login

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

data class LoginFragmentArgs(
  val fragmentArg: LoginArgs? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check is made on the class, not the value, so a null fragmentArg is still written as a
    // null entry. If LoginArgs implements neither interface, the result stays empty.
    if (Parcelable::class.java.isAssignableFrom(LoginArgs::class.java)) {
      result.putParcelable("fragmentArg", this.fragmentArg as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(LoginArgs::class.java)) {
      result.putSerializable("fragmentArg", this.fragmentArg as Serializable?)
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(LoginArgs::class.java)) {
      result.set("fragmentArg", this.fragmentArg as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(LoginArgs::class.java)) {
      result.set("fragmentArg", this.fragmentArg as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): LoginFragmentArgs {
      // This lets the bundle find LoginArgs among this app's classes when it unpacks the stored
      // value.
      bundle.classLoader = LoginFragmentArgs::class.java.classLoader
      val __fragmentArg : LoginArgs?
      if (bundle.containsKey("fragmentArg")) {
        if (Parcelable::class.java.isAssignableFrom(LoginArgs::class.java) ||
            Serializable::class.java.isAssignableFrom(LoginArgs::class.java)) {
          // A key that holds null gives the same result as a missing key.
          __fragmentArg = bundle.get("fragmentArg") as LoginArgs?
        } else {
          // This is reached only when the key exists but LoginArgs implements neither interface.
          throw UnsupportedOperationException(LoginArgs::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __fragmentArg = null
      }
      return LoginFragmentArgs(__fragmentArg)
    }
  }
}
