/*
 * Sign-in state: success with Apple user data, a failure's cause, or loading.
 */
package app.route

import app.user.AppleUserDTO

sealed class SignInResult {
    data class Success(val appleSignInResultDTO: AppleUserDTO): SignInResult()
    data class Failure(val error: Throwable): SignInResult()
    object Loading: SignInResult()
}
