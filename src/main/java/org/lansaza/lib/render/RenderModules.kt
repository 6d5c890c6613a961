package org.lansaza.lib.render

import java.util.LinkedList

/**
 * Returns the moduleID for the specified path, which is path is the index within the nested tree of modules
 */
fun RootLayerModule.resolveIdByPath(path: String): String {
    // The first segment is the root's own index and is dropped. For "0/2/1" this takes child 2 of
    // the root, then child 1 of that. A non-number, a non-layer step, or an index out of range
    // throws.
    var currModule: RenderModule = this
    for (i: Int in path.split("/").map { it.toInt() }.drop(1)) {
        currModule = (currModule as LayerModule).getModules()[i]
    }
    return currModule.id
}

/**
 * Returns the indexed path of this module inside the root module tree
 */
fun RenderModule.getIndexPath(): String {
    val stack = LinkedList<Int>()
    var currModule = this
    var parent = currModule.parent
    while (parent != null) {
        // Indexes are collected from the leaf upward, so the root's index ends up first, as in
        // "0/2/1".
        stack.addFirst(currModule.index)
        currModule = parent
        parent = currModule.parent
    }
    stack.addFirst(currModule.index)
    return stack.joinToString("/")
}
