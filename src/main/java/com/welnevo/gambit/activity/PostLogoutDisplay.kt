/*
 * Two named display choices for after logout: login or account.
 */
package com.welnevo.gambit.activity

enum class PostLogoutDisplay {
  DISPLAY_LOGIN,
  DISPLAY_ACCOUNT
}
