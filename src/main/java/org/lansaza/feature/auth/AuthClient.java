/*
 * Sign-in contract: getSignInIntent supplies the Intent to launch, and handleSignInResult takes
 * the resulting Intent, which may be null, and reports an AuthUser or a failure as a kotlin Result
 * through its callback.
 */
package org.lansaza.feature.auth;

import android.content.Intent;

import androidx.annotation.DrawableRes;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AuthClient {
    void signOut(@NotNull Function1<? super Result<Unit>, Unit> callback);

    void handleSignInResult(@Nullable Intent intent, @NotNull Function1<? super Result<AuthUser>, Unit> callback);

    @DrawableRes
    int getTitleResId();

    @NotNull
    Intent getSignInIntent();
}
