/*
 * Defines the hook that answers a challenge response with a follow-up request, or null to give up,
 * plus two shared instances.
 */
package net.jalvovia

import auth.DefaultAuthenticator
import java.io.IOException

interface Authenticator {
	@Throws(IOException::class) fun authenticate(route: Route?, response: HttpResponse): Request?

	companion object {
		@JvmField val NONE: Authenticator = NoneAuthenticator()
		@JvmField val DEFAULT: Authenticator = DefaultAuthenticator()

		private class NoneAuthenticator : Authenticator {
			// Declines every challenge by always returning null.
			override fun authenticate(route: Route?, response: HttpResponse): Request? {
				return null
			}
		}
	}
}
