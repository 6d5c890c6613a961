/*
 * Dagger qualifier that separates the archive File binding from other File bindings.
 */
package org.lansaza.storage;

import javax.inject.Qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

/**
 * CLASS retention keeps it in bytecode for processing but not for runtime reflection.
 */
@Retention(RetentionPolicy.CLASS)
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@Qualifier
public @interface ArchiveFileQualifier {
}
