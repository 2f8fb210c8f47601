/*
 * The steps of the login flow; LoginScreen picks a screen for each one.
 */
package com.welnevo.gambit.login

enum class LoginMode {
  ADD_ACCOUNT_PASSWORD_INPUT,
  ADD_ACCOUNT_USERNAME_INPUT,
  LOGIN_PASSWORD_INPUT,
  USERNAME_INPUT,
  SSO_CONFIRM_USERNAME,
  SSO_LOGIN
}
