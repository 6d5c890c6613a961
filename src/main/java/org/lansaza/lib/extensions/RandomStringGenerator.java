/*
 * Builds random strings from a fixed character pool. generate draws one pool element per position,
 * joins the characters, and can put a prefix in front. ALPHABET is built once from the ranges a–z,
 * A–Z and 0–9 when the class loads, and every call shares it. generate$default lets callers leave
 * out the prefix.
 */
package org.lansaza.lib.extensions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function1;
import kotlin.random.Random;
import kotlin.ranges.CharRange;
import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RandomStringGenerator {
    @NotNull
    public static final RandomStringGenerator INSTANCE = new RandomStringGenerator();
    @NotNull
    private static final List<Character> ALPHABET =
            CollectionsKt.I4(
                    CollectionsKt.E4(new CharRange('a', 'z'), new CharRange('A', 'Z')),
                    new CharRange('0', '9'));

    @NotNull
    @JvmStatic
    public static final String generate(int length, @Nullable String prefix) {
        Iterable<Integer> range;
        // IntRange(1, length) has length elements, for example 5 when length is 5, and none when
        // length is 0 or negative. The loop therefore runs once per requested character, and a
        // non-positive length adds nothing.
        range = new IntRange(1, length);
        Collection chars = new ArrayList(CollectionsKt.d0(range, 10));
        Iterator<Integer> iterator = range.iterator();
        while (iterator.hasNext()) {
            ((IntIterator) iterator).nextInt();
            char randomChar = ALPHABET.get(Random.a.n(0, ALPHABET.size())).charValue();
            Character character = Character.valueOf(randomChar);
            character.charValue();
            chars.add(character);
        }
        String result = CollectionsKt.r3((Iterable) chars, (CharSequence) "", (CharSequence) null, (CharSequence) null, 0, (CharSequence) null, (Function1) null, 62, (Object) null);
        String prefixed;
        // Java string concatenation never yields null, so this branch runs exactly when prefix is
        // non-null. A null prefix leaves result as the joined characters alone.
        if (prefix != null && (prefixed = prefix + result) != null) {
            result = prefixed;
        }
        return result;
    }

    // Default-argument bridge: bit 2 of the mask means the prefix was omitted.
    public static String generate$default(int length, String prefix, int mask, Object handler) {
        // Only bit 2 is tested. A mask of 2 or 3 drops the prefix, and a mask of 0 or 1 keeps it.
        // length is passed through unchanged in every case.
        if ((mask & 2) != 0) {
            prefix = null;
        }

        return generate(length, prefix);
    }

    private RandomStringGenerator() {
    }
}
