package app.resource

import java.io.FileNotFoundException

/**
 * Specific type of [FileNotFoundException] when a requested resource is not found
 */
class ResourceNotFoundException(msg: String) : FileNotFoundException(msg), ResourceError
