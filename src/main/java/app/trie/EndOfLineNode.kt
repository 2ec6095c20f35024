/*
 * Childless end of a node chain: accept returns null for every character.
 */
package app.trie

import app.trie.model.Node
import app.trie.model.NodeResult

class EndOfLineNode() : Node(null) {
    override fun accept(character: Char): NodeResult? {
        return null
    }

    override fun toString(): String {
        return "EOL"
    }
}
