/*
 * Trie node like CharNode, but every result it builds carries a null char, so its character is
 * matched and stepped over without being emitted. Unlike CharNode, the constructor takes a
 * non-null child.
 */
package app.trie

import app.trie.model.Node
import app.trie.model.NodeResult

class CheckedCharNode(child : Node, private val ownCharacter : Char) : Node(child) {


    override fun accept(character: Char): NodeResult {
        return if (ownCharacter == character) {
            NodeResult(nextNode(), character, terminalNode = true, char = null)
        } else {
            // A mismatch still advances, reporting the expected character with terminalNode false.
            NodeResult(nextNode(), ownCharacter, terminalNode = false, char = null)
        }
    }

    override fun autocomplete(): NodeResult {
        return NodeResult(nextNode(), ownCharacter, terminalNode = false, char = null)
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder("")
        // Written without braces, so a node for 'x' followed by EndOfLineNode prints x -> EOL.
        stringBuilder.append(ownCharacter).append(" -> ").append(if (child == null) "null" else child.toString())
        return stringBuilder.toString()
    }
}
