// Stand-in for firebase-auth (not served here): an opaque sign-in credential.
package com.google.firebase.auth;

public class AuthCredential {
}
